/*
 * Keeps serializers in a fixed table indexed by their flag modulo the table size, so a byte flag
 * read from a message selects its serializer directly. The constructor registers a Kryo
 * serializer, which is both the default and the occupant of its slot.
 */
package com.jallerel.rainbow.core.serialize;

import com.jallerel.rainbow.core.exception.SerializeException;
import com.jallerel.rainbow.core.serialize.impl.KryoSerializer;

public class SerializerFactory {
    private final int SERIALIZER_COUNT = 10;

    private RainbowSerializer[] serializers;

    private RainbowSerializer defaultSerializer;

    public SerializerFactory() {
        serializers = new RainbowSerializer[SERIALIZER_COUNT];
        defaultSerializer = new KryoSerializer();
        registerSerializer(defaultSerializer);
    }

    public void registerSerializer(RainbowSerializer serializer) {
        // Flags that share a remainder collide: flags 1 and 11 both land in slot 1, so registering
        // the second one throws.
        int idx = serializer.flag() % SERIALIZER_COUNT;
        if (serializers[idx] != null) {
            throw new SerializeException("serializer alias is already exists," +
                    "alias=" + serializer.flag());
        }
        serializers[idx] = serializer;
    }

    public RainbowSerializer getSerializer(byte flag) {
        // Returns null when no serializer was registered for that slot.
        int idx = flag % SERIALIZER_COUNT;
        return serializers[idx];
    }

    public RainbowSerializer[] getSerializers() {
        return serializers;
    }

    public void setSerializers(RainbowSerializer[] serializers) {
        this.serializers = serializers;
    }

    public RainbowSerializer getDefaultSerializer() {
        return defaultSerializer;
    }

    public void setDefaultSerializer(RainbowSerializer defaultSerializer) {
        this.defaultSerializer = defaultSerializer;
    }
}
