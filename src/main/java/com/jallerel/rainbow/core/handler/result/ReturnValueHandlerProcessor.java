/*
 * Fallback handler for plain, synchronous return values. support accepts a value only when no
 * other handler in the supplied list accepts it, and handle then encodes and writes the response
 * at once on the calling thread.
 */
package com.jallerel.rainbow.core.handler.result;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.context.bean.ProMethod;
import com.jallerel.rainbow.core.protocol.ResultType;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.protocol.codec.FuncRequest;
import com.jallerel.rainbow.core.protocol.codec.FuncResponse;
import com.jallerel.rainbow.core.protocol.codec.ResponsePayloadCodec;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.transport.RainbowSession;

import java.util.List;

/**
 * 普通返回结果
 */
public class ReturnValueHandlerProcessor extends BaseReturnValueHandler implements ReturnValueHandler {

    /**
     * May include this processor itself, which support skips.
     */
    private final List<ReturnValueHandler> returnValueHandlers;

    public ReturnValueHandlerProcessor(RainbowSerializer[] serializers, ResponsePayloadCodec responsePayloadCodec, List<ReturnValueHandler> returnValueHandlers) {
        super(serializers, responsePayloadCodec);
        this.returnValueHandlers = returnValueHandlers;
    }

    @Override
    public boolean support(Object returnValue, ProMethod method) {
        for (ReturnValueHandler returnValueHandler : returnValueHandlers) {
            // Any processor in the list is skipped, since asking one for support would call this
            // same loop again without end.
            if (returnValueHandler instanceof ReturnValueHandlerProcessor) {
                continue;
            }
            if (returnValueHandler.support(returnValue, method)) {
                // Another handler claims the value, so the fallback declines; e.g. a
                // CompletableFuture return is left to the completable handler when that is in the
                // list.
                return false;
            }
        }
        // With an empty list every value is taken as a plain result.
        return true;
    }

    @Override
    public void handle(RainbowSession session, FuncRequest request, StandardHeader header, ProMethod method, RainbowSerializer serializer, Object returnValue) {
        FuncResponse response = new FuncResponse();
        response.hasReturnType = !request.hasReturnType;
        response.serializer = serializer.flag();
        response.resultType = ResultType.SUCCESS;
        // Unlike writeResult, a null value is handed straight to the serializer here.
        response.result = serializer.encode(returnValue);
        // The declared return type wins over the runtime class; Void is used only when no type is
        // declared and the request carried no return-type flag.
        if (method.getReturnType() != null) {
            response.returnType = method.getReturnType();
        } else if (!request.hasReturnType) {
            response.returnType = Void.class;
        }

        RPCBuf buf = responsePayloadCodec.code(session, header, response);
        session.write(buf);
    }

    @Override
    public String toString() {
        return ReturnValueHandlerProcessor.class.toString();
    }
}
