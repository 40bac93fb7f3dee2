/*
 * Encodes and decodes request payloads that name the target only by service and method hashes.
 * code computes the total size, fills and writes the shared header, then appends the payload
 * fields in a fixed order. decode must read them back in that same order, taking the service hash
 * from the already-parsed header.
 */
package com.jallerel.rainbow.core.protocol.codec;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.exception.ProtocolException;
import com.jallerel.rainbow.core.protocol.ACKType;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.transport.RainbowSession;
import com.jallerel.rainbow.core.util.Constant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HashURIRequestPayloadCodec implements PayloadCodec<FuncRequest, FuncRequest> {

    private static final Logger log = LoggerFactory.getLogger(HashURIRequestPayloadCodec.class);

    @Override
    public RPCBuf code(
            RainbowSession session, StandardHeader header, FuncRequest request) {
        try {
            // 26 bytes cover the header and the fixed payload fields before the parameters. For
            // example, 10 parameter bytes give 36, which is used both as the buffer size and as
            // the header length.
            int len = 26;
            byte[] argBytes = request.params;
            len += argBytes.length;
            RPCBuf buf = session.buffer(len);
            // The service hash travels in the header, not the payload, and decode recovers it
            // through header.sid().
            header.setSign(Constant.Protocol.RAINBOW_PRO)
                    .setLen(len)
                    .setSid(request.serviceHash)
                    .setAckType((byte) ACKType.NONE.ordinal());
            //写头部
            header.writeToBuf(buf);
            // The payload type byte comes first, and decode rejects any other value with a
            // ProtocolException.
            buf.writeByte(Constant.Protocol.SID_CID_PAYLOAD);
            //写cid
            buf.writeInt(request.methodHash);
            //写序列化方法和是否有返回参数
            buf.writeByte(request.serializer);
            buf.writeBool(request.hasReturnType);
            //写入参数
            buf.writeBytes(argBytes);
            return buf;
        } catch (Exception e) {
            throw new ProtocolException(e);
        } finally {
            header = null;
            request = null;
        }
    }

    @Override
    public FuncRequest decode(StandardHeader header, RPCBuf buf) {
        int payloadType = buf.readByte();
        if (payloadType != Constant.Protocol.SID_CID_PAYLOAD) {
            throw new ProtocolException("错误的包体:" + payloadType);
        }
        int sid = header.sid();
        int cid = buf.readInt();
        byte serializeType = buf.readByte();
        boolean hasReturnType = buf.readBool();
        // Parameters take every remaining byte, so they must stay the last field written.
        byte[] argBytes = buf.readRemain();
        // The URI is rebuilt from the numbers, not the names. For example, sid 5 and cid 7 give
        // "5.7". returnType is not on the wire and stays null.
        String uri = sid + "." + cid;
        FuncRequest request = new FuncRequest();
        request.uri = uri;
        request.serviceHash = sid;
        request.methodHash = cid;
        request.serializer = serializeType;
        request.hasReturnType = hasReturnType;
        request.params = argBytes;
        return request;
    }

    @Override
    public byte payloadType() {
        return Constant.Protocol.SID_CID_PAYLOAD;
    }
}
