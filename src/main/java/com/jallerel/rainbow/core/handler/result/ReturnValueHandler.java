package com.jallerel.rainbow.core.handler.result;

import com.jallerel.rainbow.core.context.bean.ProMethod;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.protocol.codec.FuncRequest;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.transport.RainbowSession;

/**
 * 返回值处理器
 */
public interface ReturnValueHandler {

    /**
     * 是否支持
     * @param returnValue
     * @param method
     * @return
     */
    boolean support(Object returnValue, ProMethod method);

    /**
     * 结果处理
     * @param session
     * @param request
     * @param header
     * @param method
     * @param serializer
     * @param returnValue
     */
    void handle(RainbowSession session, FuncRequest request, StandardHeader header, ProMethod method, RainbowSerializer serializer, Object returnValue);

}
