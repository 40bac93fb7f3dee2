/*
 * Answers calls that return a jdeferred Promise. It registers done and fail callbacks, so the
 * response is written when the promise resolves, through writeResult, or is rejected, through
 * writeError.
 */
package com.jallerel.rainbow.core.handler.result;

import com.jallerel.rainbow.core.context.bean.ProMethod;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.protocol.codec.FuncRequest;
import com.jallerel.rainbow.core.protocol.codec.ResponsePayloadCodec;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.transport.RainbowSession;

import org.jdeferred.Promise;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PromiseAsyncReturnValueHandler extends BaseReturnValueHandler implements ReturnValueHandler {


    private final Logger log = LoggerFactory.getLogger(PromiseAsyncReturnValueHandler.class);

    public PromiseAsyncReturnValueHandler(RainbowSerializer[] serializers, ResponsePayloadCodec responsePayloadCodec) {
        super(serializers, responsePayloadCodec);
    }

    @Override
    public boolean support(Object returnValue, ProMethod method) {
        // Unlike the CompletableFuture and Observable handlers, this also matches on the declared
        // return type, which is what lets a null return reach handle below.
        return method.getReturnType() == Promise.class || returnValue instanceof Promise ;
    }

    @Override
    public void handle(RainbowSession session, FuncRequest request, StandardHeader header, ProMethod method, RainbowSerializer serializer, Object returnValue) {
        Promise promise = (Promise) returnValue;
        // A method declared to return a promise may return null: that is answered as a null result.
        if (promise == null) {
            writeResult(session, request, header, serializer, null);
            return;
        }
        // done and fail both register on the same promise, so one settled promise sends one
        // response, a result or an error.
        promise.done(result -> {
            if (log.isDebugEnabled()) {
                log.debug("promise done return value:{}", result);
            }
            writeResult(session, request, header, serializer, result);

        }).fail(e -> {
            log.error("promise got an error ", e);
            writeError(session, header, request, e.toString());
        });
    }

    @Override
    public String toString() {
        // Class.toString gives "class " followed by the fully qualified name, so a printed handler
        // list shows which handler this is.
        return PromiseAsyncReturnValueHandler.class.toString();
    }
}
