package com.jallerel.rainbow.transport.netty.constant;

import io.netty.util.AttributeKey;

public class NettyConstant {

    /**
     * netty 会话
     */
    public static final AttributeKey<String> SESSION_KEY = AttributeKey.newInstance("sid");
}
