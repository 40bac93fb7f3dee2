/*
 * Serializer for plain strings, using the platform default charset in both directions.
 */
package com.jallerel.rainbow.core.serialize.impl;

import com.jallerel.rainbow.core.exception.SerializeException;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;

public class StringSerializer implements RainbowSerializer {

    public static final byte SERIALIZE_TYPE = 0x01;

    @Override
    public byte[] encode(Object obj) {
        // The exact class check rejects anything else; a null argument throws NullPointerException
        // here.
        if (obj.getClass() != String.class) {
            throw new SerializeException("不是string值");
        }
        return obj.toString().getBytes();
    }

    @Override
    public <T> T decode(byte[] data, Class<?> target) {
        // The result is always a String, whatever target says.
        return (T)new String(data);
    }

    @Override
    public byte flag() {
        return SERIALIZE_TYPE;
    }
}
