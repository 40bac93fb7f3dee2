/*
 * Socket kinds, each bound to a byte code.
 */
package com.jallerel.rainbow.core.protocol;

public enum SocketType {
    HTTP((byte) 0),
    UDP((byte) 1),
    TCP((byte) 2);

    private byte type;

    SocketType(byte type) {
        this.type = type;
    }

    private byte value() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Decodes a byte: 0 gives HTTP, 1 gives UDP and 2 gives TCP. Any other value throws
     * UnknownError, so this never returns null.
     */
    public static SocketType valueOf(byte type) {
        switch (type) {
            case 0: {
                return HTTP;
            }
            case 1: {
                return UDP;
            }
            case 2: {
                return TCP;
            }
            default: throw new UnknownError("unknown socket type:" + type);
        }
    }
}
