/*
 * Protocol kinds, each bound to a byte code.
 */
package com.jallerel.rainbow.core.protocol;

public enum ProtocolType {
    URI((byte) 0),
    FIXED((byte) 1);

    private byte type;

    ProtocolType(byte type) {
        this.type = type;
    }

    private byte value() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Decodes a byte: 0 gives URI and 1 gives FIXED. Any other value throws UnknownError, so this
     * never returns null.
     */
    public static ProtocolType valueOf(byte type) {
        switch (type) {
            case 0: {
                return URI;
            }
            case 1: {
                return FIXED;
            }
            default: throw new UnknownError("unknown protocol type:" + type);
        }
    }
}
