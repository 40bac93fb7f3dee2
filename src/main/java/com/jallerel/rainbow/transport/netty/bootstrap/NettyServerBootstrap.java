/*
 * Builds a Netty TCP server with two event loop groups: one accepts connections and the other
 * serves the accepted ones. Each accepted connection gets the same frame decoder and the shared
 * handler. bind blocks until the port is bound and keeps the listening channel, and any failure
 * becomes RainbowNetException. Changing either thread count shuts both groups down and builds them
 * again. After shutdown the bootstrap is gone, so bind cannot be used again.
 */
package com.jallerel.rainbow.transport.netty.bootstrap;

import com.jallerel.rainbow.core.exception.RainbowNetException;
import com.jallerel.rainbow.transport.netty.constant.NettyConstant;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyServerBootstrap implements NettyBootstrap {

    private final Logger log = LoggerFactory.getLogger(NettyServerBootstrap.class);

    private ServerBootstrap bootstrap;

    /**
     * Accepts connections, using masterThreads threads.
     */
    private EventLoopGroup cntGroup;

    /**
     * Reads and writes the accepted connections, using childThreads threads.
     */
    private EventLoopGroup netRwGroup;

    /**
     * The listening channel, null until bind.
     */
    private Channel channel;
    /**
     * One instance serves every accepted channel, so it must be marked sharable.
     */
    private ChannelInboundHandlerAdapter inboundHandler;
    private int masterThreads = 1;
    /**
     * Defaults to the processor count, e.g. eight threads on an eight-core host.
     */
    private int childThreads = Runtime.getRuntime().availableProcessors();

    public NettyServerBootstrap(ChannelInboundHandlerAdapter inboundHandler) {
        this.inboundHandler = inboundHandler;
        initBootstrap();
    }

    private void initBootstrap() {
        cntGroup = new NioEventLoopGroup(masterThreads);
        netRwGroup = new NioEventLoopGroup(childThreads);
        bootstrap = new ServerBootstrap();
        // option() sets the listening channel and childOption() sets the accepted ones. SO_BACKLOG
        // allows at most 128 connections waiting to be accepted.
        bootstrap.group(cntGroup, netRwGroup)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                .childOption(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                .option(ChannelOption.SO_SNDBUF, 32 * 1024)
                .option(ChannelOption.SO_RCVBUF, 32 * 1024)
                .option(ChannelOption.SO_BACKLOG, 128)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel socketChannel) throws Exception {
                        ChannelPipeline p = socketChannel.pipeline();
                        // frames start with a 4-byte length that includes the length field itself;
                        // a frame longer than MAX_FRAME_LENGTH fails and closes the channel
                        p.addLast(new LengthFieldBasedFrameDecoder(NettyConstant.MAX_FRAME_LENGTH, 0, 4, -4, 0));
                        p.addLast(inboundHandler);
                    }
                });
    }

    @Override
    public void shutdown() {
        try {
            cntGroup.shutdownGracefully();
            netRwGroup.shutdownGracefully();
            // A later bind then throws NullPointerException, which bind wraps in
            // RainbowNetException.
            bootstrap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bind(String host, int port) {
        try {
            // A null host listens on every local IPv4 interface.
            ChannelFuture future = bootstrap.bind(host == null ? "0.0.0.0" : host, port);
            channel = future.channel();
            // sync rethrows a bind failure, such as a port already in use.
            future.sync().awaitUninterruptibly();
        } catch (Exception e) {
            throw new RainbowNetException(e);
        }
        // Logs the host as it was given, so it shows null when the wildcard was used.
        log.info("netty tcp server is bind on {},port:{}", host, port);
    }

    @Override
    public void connect(String host, int port) {
        throw new UnsupportedOperationException("服务端不支持connect操作");
    }


    @Override
    public Channel getChannel() {
        return channel;
    }

    public NettyServerBootstrap setMasterThreads(int masterThreads) {
        this.masterThreads = masterThreads;
        // the groups were built with the old count: build them again
        shutdown();
        initBootstrap();
        return this;
    }

    /**
     * If called after bind, this also closes the listening channel, since its groups are shut
     * down.
     */
    public NettyServerBootstrap setChildThreads(int childThreads) {
        this.childThreads = childThreads;
        shutdown();
        initBootstrap();
        return this;
    }
}
