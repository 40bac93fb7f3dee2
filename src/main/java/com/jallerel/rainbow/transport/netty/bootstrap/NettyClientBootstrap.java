/*
 * Builds a Netty TCP client whose pipeline cuts the byte stream into length-prefixed frames and
 * hands each whole frame to the handler given at construction. connect blocks until the connection
 * is up and keeps its channel for getChannel. A failed connect shuts the event loop group down and
 * throws RainbowNetException. The group belongs to this object: shutdown releases it, and a change
 * of thread count rebuilds it.
 */
package com.jallerel.rainbow.transport.netty.bootstrap;

import com.jallerel.rainbow.core.exception.RainbowNetException;
import com.jallerel.rainbow.transport.netty.constant.NettyConstant;

import io.netty.bootstrap.Bootstrap;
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
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyClientBootstrap implements NettyBootstrap {

    private final Logger log = LoggerFactory.getLogger(NettyClientBootstrap.class);

    private Bootstrap bootstrap;

    private EventLoopGroup netGroup;

    /**
     * Null until connect, and set even when the connection then fails.
     */
    private Channel channel;

    /**
     * The same instance joins every channel's pipeline, which Netty allows only for a handler
     * marked sharable.
     */
    private ChannelInboundHandlerAdapter inboundHandler;

    /**
     * Number of threads in the client's event loop group.
     */
    private int masterThreads = 1;

    public NettyClientBootstrap(ChannelInboundHandlerAdapter inboundHandler) {
        this.inboundHandler = inboundHandler;
        // The group is made here, so shutdown applies even if connect is never called.
        initBootstrap();
    }

    private void initBootstrap() {
        netGroup = new NioEventLoopGroup(masterThreads);
        bootstrap = new Bootstrap();
        // TCP_NODELAY sends small frames without waiting to batch them. Both socket buffers are
        // 32768 bytes.
        bootstrap.group(netGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                .option(ChannelOption.SO_SNDBUF, 32 * 1024)
                .option(ChannelOption.SO_RCVBUF, 32 * 1024)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel socketChannel) throws Exception {
                        ChannelPipeline p = socketChannel.pipeline();
                        // frames start with a 4-byte length that includes the length field itself;
                        // a frame longer than MAX_FRAME_LENGTH fails and closes the channel
                        p.addLast(new LengthFieldBasedFrameDecoder(NettyConstant.MAX_FRAME_LENGTH, 0, 4, -4, 0));
                        // Added after the decoder, so the handler sees one ByteBuf for each
                        // complete frame.
                        p.addLast(inboundHandler);
                    }
                });
    }

    @Override
    public void shutdown() {
        try {
            netGroup.shutdownGracefully();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bind(String host, int port) {
        throw new UnsupportedOperationException("客户端不支持bind操作");
    }

    @Override
    public void connect(String host, int port) {
        // Connecting is asynchronous: the channel exists at once, before the connection does.
        ChannelFuture future = bootstrap.connect(host, port);
        channel = future.channel();
        try {
            // sync rethrows a connect failure as an exception.
            future.sync().awaitUninterruptibly();
        } catch (Exception e) {
            // a refused or timed out connection also ends here; its group is released
            e.printStackTrace();
            shutdown();
            throw new RainbowNetException(e);
        }
        log.info("connect success to {}:{}", host, port);
    }

    @Override
    public Channel getChannel() {
        return channel;
    }

    /**
     * Must be called before connect, because the rebuild shuts down the group that any existing
     * channel runs on.
     */
    public NettyClientBootstrap setMasterThreads(int masterThreads) {
        this.masterThreads = masterThreads;
        // the group was built with the old count: build it again
        shutdown();
        initBootstrap();
        return this;
    }
}
