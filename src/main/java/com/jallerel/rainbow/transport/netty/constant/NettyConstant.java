/*
 * Shared Netty constants: a channel attribute key holding the session string, and the maximum
 * frame size.
 */
package com.jallerel.rainbow.transport.netty.constant;

import io.netty.util.AttributeKey;

public class NettyConstant {

    /**
     * netty 会话
     */
    public static final AttributeKey<String> SESSION_KEY = AttributeKey.newInstance("sid");

    /**
     * 单个帧的最大长度(含长度字段),超过时解码失败并关闭连接
     */
    public static final int MAX_FRAME_LENGTH = 16 * 1024 * 1024;
}
