/*
 * Generic contract that encodes a typed body, with its session and header, into an RPCBuf, decodes
 * a buffer back into a wrapper type, and reports a payload type byte.
 */
package com.jallerel.rainbow.core.protocol.codec;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.transport.RainbowSession;

/**
 * 有效载荷的编码实现
 */
public interface PayloadCodec<RequestBody, PayloadWrapper> {


    /**
     * Encoding gets the session, which decoding does not.
     */
    RPCBuf code(RainbowSession session, StandardHeader header, RequestBody body);


    /**
     * Decoding works only from the header and the buffer.
     */
    PayloadWrapper decode(StandardHeader header, RPCBuf buf);

    byte payloadType();


}
