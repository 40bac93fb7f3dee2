/*
 * Client-side session for an outgoing connection: it keeps the host and port it was opened with.
 * When it is given the bootstrap that created its channel, it shuts that bootstrap down together
 * with the channel on disconnect.
 */
package com.jallerel.rainbow.transport.netty;

import com.jallerel.rainbow.core.exception.RainbowNetException;
import com.jallerel.rainbow.core.transport.CMasterSession;
import com.jallerel.rainbow.transport.netty.bootstrap.NettyBootstrap;

import io.netty.channel.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyCMasterSession extends NettySession implements CMasterSession {

    private static final Logger log = LoggerFactory.getLogger(NettyCMasterSession.class);

    private String host;
    private int port;
    private NettyBootstrap bootstrap;

    public NettyCMasterSession(Channel channel) {
        super(channel);
    }

    @Override
    public String getRemoteAddress() {
        // Built from the constructor's host and port rather than from the channel, so it can be
        // read after the channel closes.
        return host + ":" + port;
    }

    public NettyCMasterSession(Channel channel, String host, int port) {
        super(channel);
        this.host = host;
        this.port = port;
    }

    @Override
    public void disconnectServer() {
        // Shuts the bootstrap down before disconnecting and waiting on the channel; any failure is
        // rethrown as RainbowNetException naming the host and port.
        try {
            if (this.bootstrap != null) {
                bootstrap.shutdown();
            }
            channel.disconnect().sync().awaitUninterruptibly();
        } catch (Exception e) {
            throw new RainbowNetException("disconnect remote server " + host + ":" + port + " failed", e);
        }
    }

    public void setBootstrap(NettyBootstrap bootstrap) {
        this.bootstrap = bootstrap;
    }
}
