/*
 * Netty TCP transport: listen binds a server bootstrap and connect opens a client bootstrap, and
 * each returns a session whose channel carries a random id in a channel attribute. The inbound
 * handlers read that attribute on each event and forward activation, data and closure to the
 * registered TransportHook. registerTransportHook must therefore be called before any channel
 * becomes active or receives data. Accepted connections get their id in channelActive, while
 * outgoing and listening channels get theirs right after connect or bind.
 */
package com.jallerel.rainbow.transport.netty;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.protocol.SocketType;
import com.jallerel.rainbow.core.transport.RainbowSession;
import com.jallerel.rainbow.core.transport.RainbowTransport;
import com.jallerel.rainbow.core.transport.TransportHook;
import com.jallerel.rainbow.transport.netty.bootstrap.NettyBootstrap;
import com.jallerel.rainbow.transport.netty.bootstrap.NettyClientBootstrap;
import com.jallerel.rainbow.transport.netty.bootstrap.NettyServerBootstrap;
import com.jallerel.rainbow.transport.netty.constant.NettyConstant;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyTcpTransport implements RainbowTransport {

    private static final Logger log = LoggerFactory.getLogger(NettyTcpTransport.class);

    private TransportHook transportHook;

    /**
     * Each build creates a new handler instance, so separate bootstraps do not share a handler.
     */
    private TcpServerBuilder serverBuilder = () -> {
        return new NettyServerBootstrap(new ServerInboundHandler());
    };
    private TcpClientBuilder clientBuilder = () -> {
        return new NettyClientBootstrap(new ClientInboundHandler());
    };

    /**
     * Marked sharable so Netty accepts the same instance in more than one pipeline; without it, a
     * second add fails.
     */
    @ChannelHandler.Sharable
    class ClientInboundHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            String sessionId = ctx.channel().attr(NettyConstant.SESSION_KEY).get();
            onCloseSession(sessionId);
            log.warn("down- channel is inactive {}", ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            // Closing the channel below normally also triggers channelInactive, so the hook may be
            // told about the same closed id twice.
            String sessionId = ctx.channel().attr(NettyConstant.SESSION_KEY).get();
            onCloseSession(sessionId);
            ctx.close();
            log.warn("down- channel got an exception {}", cause);
        }

        @Override
        public void channelRead(final ChannelHandlerContext ctx, final Object msg) throws Exception {
            Channel channel = ctx.channel();
            String sessionId = channel.attr(NettyConstant.SESSION_KEY).get();
            // Assumes the pipeline delivers raw ByteBufs; the buffer is neither released nor
            // passed on here, so releasing it falls to the consumer, for example through
            // RPCBuf.clear().
            ByteBuf buf = (ByteBuf) msg;
            onMessage(sessionId, new NettyRPCBuf(buf, channel));
        }
    }

    class ServerInboundHandler extends ClientInboundHandler {

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            Channel channel = ctx.channel();
            NettySActiveSession session = new NettySActiveSession(channel);
            // A UUID with its dashes removed gives a 32-character hex id; it is stored on the
            // channel before the hook is called so that later reads and closure on this channel
            // can be matched to the session.
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            channel.attr(NettyConstant.SESSION_KEY).set(sessionId);
            session.setSessionId(sessionId);
            onNewSession(session);
            if (log.isDebugEnabled()) {
                log.debug("up+ new session active {}", session);
            }
        }
    }

    @Override
    public void registerTransportHook(TransportHook transportHook) {
        this.transportHook = transportHook;
    }

    @Override
    public byte socketType() {
        // The value is the enum constant's position, so reordering SocketType changes what this
        // returns.
        return (byte) SocketType.TCP.ordinal();
    }

    @Override
    public String schema() {
        return "tcp";
    }

    public void onNewSession(RainbowSession session) {
        transportHook.newActiveSession(session);
    }

    public void onCloseSession(String sessionId) {
        transportHook.closedSession(sessionId);
    }

    public void onMessage(String sessionId, RPCBuf data) {
        transportHook.receiveData(sessionId, data);
    }

    @Override
    public RainbowSession connect(String host, int port) {
        NettyBootstrap bootstrap = clientBuilder.build();
        bootstrap.connect(host, port);
        // The id is attached only after connect returns, and the bootstrap is kept on the session
        // so disconnectServer can shut it down.
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        Channel channel = bootstrap.getChannel();
        channel.attr(NettyConstant.SESSION_KEY).set(sessionId);
        NettyCMasterSession session = new NettyCMasterSession(channel, host, port);
        session.setSessionId(sessionId);
        session.setBootstrap(bootstrap);
        return session;
    }

    @Override
    public RainbowSession listen(String host, int port) {
        NettyBootstrap bootstrap = serverBuilder.build();
        bootstrap.bind(host, port);
        // This id belongs to the listening channel itself and is separate from the ids given to
        // accepted connections.
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        Channel channel = bootstrap.getChannel();
        channel.attr(NettyConstant.SESSION_KEY).set(sessionId);
        NettySMasterSession session = new NettySMasterSession(channel).setBootstrap(bootstrap);
        session.setSessionId(sessionId);
        return session;
    }

    public NettyTcpTransport setServerBuilder(TcpServerBuilder serverBuilder) {
        this.serverBuilder = serverBuilder;
        return this;
    }

    public NettyTcpTransport setClientBuilder(TcpClientBuilder clientBuilder) {
        this.clientBuilder = clientBuilder;
        return this;
    }
}
