/*
 * Acknowledgement kinds, each bound to the byte code carried in the header.
 */
package com.jallerel.rainbow.core.protocol;

public enum ACKType {
    NONE((byte) 0),
    RECEIVED((byte) 1);

    private byte type;
    ACKType(byte type) {
        this.type = type;
    }

    private byte value() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Decodes a byte: 0 gives NONE and 1 gives RECEIVED. Any other value throws UnknownError, so
     * this never returns null.
     */
    public static ACKType valueOf(byte type) {
        switch (type) {
            case 0: {
                return NONE;
            }
            case 1: {
                return RECEIVED;
            }
            default: throw new UnknownError("unknown ack type:" + type);
        }
    }
}
