/*
 * Contract for a Netty endpoint that either binds locally or connects remotely, exposes its
 * channel, and can be shut down.
 */
package com.jallerel.rainbow.transport.netty.bootstrap;

import io.netty.channel.Channel;

public interface NettyBootstrap {
    /**
     * 关闭
     */
    void shutdown();

    /**
     * 服务器指定端口
     */
    void bind(String host, int port);

    /**
     * 连接远程服务器
     */
    void connect(String host, int port);

    /**
     * 获取通道
     */
    Channel getChannel();
}
