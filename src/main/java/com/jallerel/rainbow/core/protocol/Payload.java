/*
 * Something that serializes itself into an RPCBuf for a session and reports a byte identifying its
 * kind.
 */
package com.jallerel.rainbow.core.protocol;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.serialize.SerializerFactory;
import com.jallerel.rainbow.core.transport.RainbowSession;

public interface Payload {

    RPCBuf packet(RainbowSession session, SerializerFactory serializerFactory);

    byte payloadType();
}
