/*
 * Checks the round trips and type limits of KryoSerializer and StringSerializer. It also checks
 * that SerializerFactory finds serializers by their SERIALIZE_TYPE flag and refuses a second
 * registration under a flag that is already taken.
 */
package com.jallerel.rainbow.core.serialize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallerel.rainbow.core.exception.SerializeException;
import com.jallerel.rainbow.core.serialize.impl.KryoSerializer;
import com.jallerel.rainbow.core.serialize.impl.StringSerializer;

import org.junit.Test;

public class SerializerTest {

    @Test
    public void kryoCarriesCallArguments() {
        KryoSerializer kryo = new KryoSerializer();
        // The array mixes a String, a boxed Integer and a null, so the round trip must keep both
        // element types and a null slot.
        Object[] args = {"alice", 3, null};
        assertArrayEquals(args, (Object[]) kryo.decode(kryo.encode(args), Object[].class));
    }

    @Test
    public void stringSerializerTakesStringsOnly() {
        StringSerializer serializer = new StringSerializer();
        // Non-ASCII text makes the round trip cover multi-byte characters.
        assertEquals("方法不存在", serializer.decode(serializer.encode("方法不存在"), String.class));
        try {
            // Any value that is not a String must raise SerializeException.
            serializer.encode(42);
            fail("not a String");
        } catch (SerializeException e) {
            // rejected
        }
    }

    @Test
    public void factoryFindsSerializersByFlagAndRejectsATakenFlag() {
        SerializerFactory factory = new SerializerFactory();
        // Kryo is found without being registered here, so a new factory already holds it.
        assertTrue(factory.getSerializer(KryoSerializer.SERIALIZE_TYPE) instanceof KryoSerializer);
        factory.registerSerializer(new StringSerializer());
        assertTrue(factory.getSerializer(StringSerializer.SERIALIZE_TYPE) instanceof StringSerializer);
        try {
            factory.registerSerializer(new StringSerializer());
            fail("the flag is taken");
        } catch (SerializeException e) {
            // The rejection message must name the clashing flag in the form "alias=<flag>".
            assertTrue(e.getMessage().contains("alias=" + StringSerializer.SERIALIZE_TYPE));
        }
    }
}
