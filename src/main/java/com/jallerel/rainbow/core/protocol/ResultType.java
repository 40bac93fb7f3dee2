/*
 * Result kinds, each bound to a byte code.
 */
package com.jallerel.rainbow.core.protocol;

public enum ResultType {
    SUCCESS((byte) 0),
    ERROR((byte) 1),
    RECEIVED((byte) 2);

    private byte type;

    ResultType(byte type) {
        this.type = type;
    }

    private byte value() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Decodes a byte: 0 gives SUCCESS, 1 gives ERROR and 2 gives RECEIVED. Any other value throws
     * UnknownError, so this never returns null.
     */
    public static ResultType valueOf(byte type) {
        switch (type) {
            case 0: {
                return SUCCESS;
            }
            case 1: {
                return ERROR;
            }
            case 2: {
                return RECEIVED;
            }
            default: throw new UnknownError("unknown ack type:" + type);
        }
    }
}
