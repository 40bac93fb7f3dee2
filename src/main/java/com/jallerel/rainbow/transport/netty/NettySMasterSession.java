/*
 * Session wrapping a listening server channel, able to stop the server through the bootstrap that
 * created it.
 */
package com.jallerel.rainbow.transport.netty;

import com.jallerel.rainbow.core.transport.SMasterSession;
import com.jallerel.rainbow.transport.netty.bootstrap.NettyBootstrap;

import io.netty.channel.Channel;

public class NettySMasterSession extends NettySession implements SMasterSession {

    private NettyBootstrap bootstrap;

    public NettySMasterSession(Channel channel) {
        super(channel);
    }

    @Override
    public void closeServer() {
        // Shuts the bootstrap down if one was set, then blocks until the server channel's close
        // future completes.
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
        channel.closeFuture().awaitUninterruptibly();
    }

    public NettySMasterSession setBootstrap(NettyBootstrap bootstrap) {
        this.bootstrap = bootstrap;
        return this;
    }
}
