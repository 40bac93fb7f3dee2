/*
 * Base session over one Netty channel that gives the core a session id, addresses, liveness and a
 * way to allocate and send RPCBuf packets. The id is set only through setSessionId, so it is null
 * until the transport assigns one.
 */
package com.jallerel.rainbow.transport.netty;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.transport.RainbowSession;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;

import java.net.InetSocketAddress;

public class NettySession implements RainbowSession {

    protected Channel channel;
    protected String sessionId;

    public NettySession(Channel channel) {
        this.channel = channel;
    }

    @Override
    public String sessionId() {
        return sessionId;
    }

    @Override
    public String getLocalAddress() {
        // The cast assumes an IP socket channel; only the host string is returned, without the
        // port.
        InetSocketAddress address = (InetSocketAddress) channel.localAddress();
        return address.getHostString();
    }

    @Override
    public String getRemoteAddress() {
        InetSocketAddress address = (InetSocketAddress) channel.remoteAddress();
        return address.getHostString();
    }

    @Override
    public boolean isActive() {
        // A channel that is connected but has its outbound buffer above the high-water mark counts
        // as not active.
        return channel != null && channel.isActive() && channel.isWritable();
    }

    @Override
    public void write(RPCBuf data) {
        // Only buffers created by this transport can be sent, because the underlying ByteBuf is
        // needed for the write.
        if (!(data instanceof NettyRPCBuf)) {
            throw new IllegalArgumentException("错误的数据包类型:" + data);
        }
        channel.writeAndFlush(((NettyRPCBuf) data).getBuf());
    }

    @Override
    public RPCBuf buffer(int size) {
        ByteBuf buf = channel.alloc().buffer(size);
        return new NettyRPCBuf(buf, channel);
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NettySession{");
        sb.append("channel=").append(channel);
        sb.append(", sessionId='").append(sessionId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
