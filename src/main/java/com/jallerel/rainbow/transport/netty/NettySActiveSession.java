/*
 * Session for a connection accepted by a listening server; it adds nothing to the shared channel
 * session behaviour.
 */
package com.jallerel.rainbow.transport.netty;

import com.jallerel.rainbow.core.transport.SActiveSession;

import io.netty.channel.Channel;

public class NettySActiveSession extends NettySession implements SActiveSession {

    public NettySActiveSession(Channel channel) {
        super(channel);
    }

    @Override
    public void closeSession() {

    }
}
