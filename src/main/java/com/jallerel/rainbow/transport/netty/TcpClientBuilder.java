/*
 * Declares one factory method, build, which yields a NettyClientBootstrap.
 */
package com.jallerel.rainbow.transport.netty;

import com.jallerel.rainbow.transport.netty.bootstrap.NettyClientBootstrap;

public interface TcpClientBuilder {
    NettyClientBootstrap build();
}
