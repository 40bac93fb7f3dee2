/*
 * Answers calls whose return value is a CompletableFuture by writing the response only when the
 * future finishes. A normal completion goes through writeResult and a failure through writeError,
 * each via a stage chained on the future.
 */
package com.jallerel.rainbow.core.handler.result;

import com.jallerel.rainbow.core.context.bean.ProMethod;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.protocol.codec.FuncRequest;
import com.jallerel.rainbow.core.protocol.codec.ResponsePayloadCodec;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.transport.RainbowSession;

import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompletableReturnValueHandler extends BaseReturnValueHandler implements ReturnValueHandler {

    private final Logger log = LoggerFactory.getLogger(CompletableReturnValueHandler.class);

    public CompletableReturnValueHandler(RainbowSerializer[] serializers, ResponsePayloadCodec responsePayloadCodec) {
        super(serializers, responsePayloadCodec);
    }

    @Override
    public boolean support(Object returnValue, ProMethod method) {
        // Matches on the runtime value only, so a null returned from a method declared as
        // CompletableFuture is not taken here.
        return returnValue instanceof CompletableFuture;
    }

    @Override
    public void handle(RainbowSession session, FuncRequest request, StandardHeader header, ProMethod method, RainbowSerializer serializer, Object returnValue) {
        CompletableFuture future = (CompletableFuture) returnValue;
        // If this action itself throws, for instance inside writeResult, the derived stage fails
        // and the exceptionally stage below sends an error response for it.
        future.whenComplete((result, error) -> {
            // failures are answered by the exceptionally stage below
            if (error != null) {
                return;
            }
            if (log.isDebugEnabled()) {
                log.debug("completable done with value:{}", result);
            }
            writeResult(session, request, header, serializer, result);
        }).exceptionally(throwable -> {
            log.error("completableFuture got an error", throwable);
            writeError(session, header, request, throwable.toString());
            return null;
        });
    }
}
