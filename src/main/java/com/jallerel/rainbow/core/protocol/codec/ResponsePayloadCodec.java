/*
 * Encodes and decodes call results. code sizes the buffer, sets the header length, writes the
 * header, then writes the serializer, result type ordinal, return-type flag, an optional
 * length-prefixed class name, and the result bytes. decode reads the same fields in the same order
 * and resolves the class name with Class.forName.
 */
package com.jallerel.rainbow.core.protocol.codec;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.exception.ProtocolException;
import com.jallerel.rainbow.core.protocol.ResultType;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.transport.RainbowSession;
import com.jallerel.rainbow.core.util.Constant;

public class ResponsePayloadCodec implements PayloadCodec<FuncResponse, FuncResponse> {

    @Override
    public RPCBuf code(RainbowSession session,
                       StandardHeader header, FuncResponse response) {
        // 22 bytes cover the header and the three single-byte fields. For example, 8 result bytes
        // with no return type give 30. Adding java.lang.String as the return type adds a 2-byte
        // length and 16 name bytes, giving 48.
        int size = 22;
        ResultType resultType = response.resultType;
        byte[] resultBytes = response.result;
        size += resultBytes.length;
        byte[] returnTypeBytes = null;
        if (response.hasReturnType) {
            size += 2;
            // The name is encoded with the platform default charset, and decode uses the same
            // default, so both ends must agree.
            returnTypeBytes = response.returnType.getName().getBytes();
            size += returnTypeBytes.length;
        }
        // Only the length is set here; the other header fields are written as the caller left
        // them.
        header.setLen(size);
        RPCBuf buf = session.buffer(size);
        header.writeToBuf(buf);
        buf.writeByte(response.serializer);
        buf.writeByte((byte) resultType.ordinal());
        buf.writeBool(response.hasReturnType);
        if (response.hasReturnType) {
            // The length prefix is a signed short, so the class name must fit in 32767 bytes.
            buf.writeShort((short) returnTypeBytes.length);
            buf.writeBytes(returnTypeBytes);
        }
        buf.writeBytes(resultBytes);
        return buf;
    }

    @Override
    public FuncResponse decode(StandardHeader header, RPCBuf buf) {
        try {
            FuncResponse response = new FuncResponse();
            byte serializeType = buf.readByte();
            ResultType resultType = ResultType.valueOf(buf.readByte());
            boolean hasReturnType = buf.readBool();
            if (hasReturnType) {
                short len = buf.readShort();
                byte[] bytes = new byte[len];
                buf.readBytes(bytes);
                String returnClassName = new String(bytes);
                // The class must be loadable on the receiving side. A ClassNotFoundException is
                // wrapped in ProtocolException.
                response.returnType = Class.forName(returnClassName);
            }
            // Result bytes take the rest of the buffer, so they must be the last field.
            byte[] body = buf.readRemain();

            response.hasReturnType = hasReturnType;
            response.result = body;
            response.resultType = resultType;
            response.serializer = serializeType;
            return response;
        } catch (Exception e) {
            throw new ProtocolException(e);
        }
    }

    @Override
    public byte payloadType() {
        return Constant.Protocol.RESPONSE_PAYLOAD;
    }
}
