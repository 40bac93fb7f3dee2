/*
 * Kryo-based serializer that writes the class along with the object, so decoding needs no target
 * type and ignores its target argument. Encoding builds a new Kryo instance on each call, while
 * decoding borrows one from a pool.
 */
package com.jallerel.rainbow.core.serialize.impl;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.pool.KryoFactory;
import com.esotericsoftware.kryo.pool.KryoPool;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class KryoSerializer implements RainbowSerializer {

    public static final byte SERIALIZE_TYPE = 0x00;

    private KryoFactory factory = () -> new Kryo();

    /**
     * Pool of Kryo instances built by the factory; Kryo instances are not thread-safe, so each
     * decode runs its read on one borrowed from here.
     */
    private KryoPool pool = new KryoPool.Builder(factory)
            .build();

    @Override
    public byte[] encode(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Output op = new Output(bos);
        factory.create().writeClassAndObject(op, obj);
        // flush so data already spilled to the stream is not lost
        op.flush();
        return bos.toByteArray();
    }

    @Override
    public <T> T decode(byte[] data, Class<?> target) {
        return pool.run(kryo -> {
            return (T)kryo.readClassAndObject(new Input(new ByteArrayInputStream(data)));
        });
    }

    @Override
    public byte flag() {
        return SERIALIZE_TYPE;
    }
}
