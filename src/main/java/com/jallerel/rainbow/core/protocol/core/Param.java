/*
 * Pairs a parameter's serializer byte with its serialized bytes and its object value. Each setter
 * returns this so calls chain, as in new Param().setSerializeType(t).setBinary(b). Nothing here
 * keeps binary and value in agreement.
 */
package com.jallerel.rainbow.core.protocol.core;

public class Param {

    private byte serializeType;

    private byte[] binary;

    private Object value;

    public byte getSerializeType() {
        return serializeType;
    }

    public Param setSerializeType(byte serializeType) {
        this.serializeType = serializeType;
        return this;
    }

    public byte[] getBinary() {
        return binary;
    }

    public Param setBinary(byte[] binary) {
        this.binary = binary;
        return this;
    }

    public Object getValue() {
        return value;
    }

    public Param setValue(Object value) {
        this.value = value;
        return this;
    }
}
