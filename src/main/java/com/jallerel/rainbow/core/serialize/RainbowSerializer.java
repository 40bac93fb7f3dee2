/*
 * Contract for turning objects into bytes and back, tagged by a flag.
 */
package com.jallerel.rainbow.core.serialize;

public interface RainbowSerializer {

    byte[] encode(Object obj);

    <T> T decode(byte[] data, Class<?> target);

    byte flag();
}
