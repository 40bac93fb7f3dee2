/*
 * Source encoding kinds, each bound to a byte code.
 */
package com.jallerel.rainbow.core.protocol;

public enum SourceEncodeType {
    SINGLE((byte) 0),
    MIXING((byte) 1);

    private byte type;

    SourceEncodeType(byte type) {
        this.type = type;
    }

    private byte value() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Decodes a byte: 0 gives SINGLE and 1 gives MIXING. Any other value throws UnknownError, so
     * this never returns null.
     */
    public static SourceEncodeType valueOf(byte type) {
        switch (type) {
            case 0: {
                return SINGLE;
            }
            case 1: {
                return MIXING;
            }
            default: throw new UnknownError("unknown protocol type:" + type);
        }
    }
}
