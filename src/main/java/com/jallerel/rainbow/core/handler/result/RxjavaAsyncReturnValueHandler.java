/*
 * Answers calls that return an rx Observable by subscribing to it. Each emitted item is written as
 * its own success response, so one request whose Observable emits three items gets three
 * responses, and an error is answered once through writeError.
 */
package com.jallerel.rainbow.core.handler.result;

import com.jallerel.rainbow.core.context.bean.ProMethod;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.protocol.codec.FuncRequest;
import com.jallerel.rainbow.core.protocol.codec.ResponsePayloadCodec;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.transport.RainbowSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

/**
 * rxjava 结果的处理
 */
public class RxjavaAsyncReturnValueHandler extends BaseReturnValueHandler implements ReturnValueHandler {

    private static final Logger log = LoggerFactory.getLogger(RxjavaAsyncReturnValueHandler.class);

    public RxjavaAsyncReturnValueHandler(RainbowSerializer[] serializers, ResponsePayloadCodec responsePayloadCodec) {
        super(serializers, responsePayloadCodec);
    }

    @Override
    public boolean support(Object returnValue, ProMethod method) {
        // Matches on the runtime value only, so a null return is not taken here.
        return returnValue instanceof Observable;
    }

    @Override
    public void handle(RainbowSession session, FuncRequest request, StandardHeader header, ProMethod method, RainbowSerializer serializer, Object returnValue) {
        Observable observable = (Observable) returnValue;
        // No completion callback is passed, so an Observable that completes without emitting sends
        // no response at all.
        observable.subscribe(result -> {
            if (log.isDebugEnabled()) {
                log.debug("subscribe a return value:{}", result);
            }
            writeResult(session, request, header, serializer, result);
        }, throwable -> {
            log.error("subscribe a error ", throwable);
            writeError(session, header, request, throwable.toString());
        });
    }
}
