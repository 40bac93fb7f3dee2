/*
 * Declares one factory method, build, which yields a NettyServerBootstrap.
 */
package com.jallerel.rainbow.transport.netty;

import com.jallerel.rainbow.transport.netty.bootstrap.NettyServerBootstrap;

public interface TcpServerBuilder {
    NettyServerBootstrap build();
}
