/*
 * Pairs PROXY with code 0 and URI with code 1. valueOf(byte) maps through a fixed switch and
 * throws UnknownError for any other byte. setType changes the code stored on the shared constant,
 * but valueOf never reads that stored code.
 */
package com.jallerel.rainbow.core.context.bean;

public enum ExecutorType {
    PROXY(0), URI(1);

    private int type;

    ExecutorType(int type) {
        this.type = type;
    }

    private int value() {
        return this.type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public static ExecutorType valueOf(byte type) {
        switch (type) {
            case 0:
                return PROXY;
            case 1:
                return URI;
            default:
                throw new UnknownError("unknown executor type:" + type);
        }
    }
}
