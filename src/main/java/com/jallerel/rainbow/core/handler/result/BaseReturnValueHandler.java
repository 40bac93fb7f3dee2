/*
 * Shared helpers that turn a handler's outcome into a FuncResponse, encode it with the response
 * payload codec for the given session and header, and write the buffer to the session. Subclasses
 * call writeResult for a value and writeError for a failure, each of which builds and sends
 * exactly one response.
 */
package com.jallerel.rainbow.core.handler.result;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.protocol.ResultType;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.protocol.codec.FuncRequest;
import com.jallerel.rainbow.core.protocol.codec.FuncResponse;
import com.jallerel.rainbow.core.protocol.codec.ResponsePayloadCodec;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.serialize.impl.StringSerializer;
import com.jallerel.rainbow.core.transport.RainbowSession;

public class BaseReturnValueHandler {

    protected RainbowSerializer[] serializers;
    /**
     * The inline codec is overwritten by the constructor, so the codec passed in is the one used.
     */
    protected ResponsePayloadCodec responsePayloadCodec = new ResponsePayloadCodec();
    protected RainbowSerializer stringSerializer;

    public BaseReturnValueHandler(RainbowSerializer[] serializers, ResponsePayloadCodec responsePayloadCodec) {
        this.serializers = serializers;
        this.responsePayloadCodec = responsePayloadCodec;
        // Indexes the array with StringSerializer.SERIALIZE_TYPE, so the array must hold an entry
        // at that position or construction throws.
        this.stringSerializer = serializers[StringSerializer.SERIALIZE_TYPE];
    }

    protected void writeError(RainbowSession session, StandardHeader header, FuncRequest request, String errorMessage) {
        FuncResponse response = new FuncResponse();
        // The response flags a return type exactly when the request did not.
        response.hasReturnType = !request.hasReturnType;
        response.serializer = stringSerializer.flag();
        response.returnType = String.class;
        // Error text always goes out as a String through the string serializer, whatever
        // serializer the call itself used.
        response.result = stringSerializer.encode(errorMessage);
        response.resultType = ResultType.ERROR;
        RPCBuf buf = responsePayloadCodec.code(session, header, response);
        session.write(buf);
    }

    protected void writeResult(RainbowSession session, FuncRequest request, StandardHeader header, RainbowSerializer serializer, Object result) {
        FuncResponse response = new FuncResponse();
        response.hasReturnType = !request.hasReturnType;
        response.serializer = serializer.flag();
        response.resultType = ResultType.SUCCESS;
        // A null result becomes zero bytes without calling the serializer, and returnType stays
        // unset.
        if (result == null) {
            response.result = new byte[0];
        } else {
            response.result = serializer.encode(result);
        }
        if (result != null) {
            response.returnType = result.getClass();
        }
        RPCBuf buf = responsePayloadCodec.code(session, header, response);
        session.write(buf);
    }


}
