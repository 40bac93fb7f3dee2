/*
 * Starts a benchmark server on the local machine that uses a Netty TCP transport and a ZooKeeper
 * registry, adds two service objects to its options, and then starts it.
 */
package com.jallerel.rainbow.benchmark;

import com.jallerel.rainbow.HelloServiceImpl;
import com.jallerel.rainbow.SeriesServiceImpl;
import com.jallerel.rainbow.core.registry.RainbowRegistry;
import com.jallerel.rainbow.core.server.RainbowServer;
import com.jallerel.rainbow.core.server.RainbowServerOptions;
import com.jallerel.rainbow.registry.impl.ZookeeperRegistry;
import com.jallerel.rainbow.transport.netty.NettyTcpTransport;

public class TestRainbowServer {

    public static void main(String[] args) {
        NettyTcpTransport transport = new NettyTcpTransport();
        RainbowRegistry registry = new ZookeeperRegistry("127.0.0.1:2181", 1000);
        RainbowServerOptions options = new RainbowServerOptions(transport, registry, "127.0.0.1", "0.0.0.0", 9090);
        // The services are added before the server is built, so they are part of the options it
        // receives.
        options.addServiceObj(new HelloServiceImpl());
        options.addServiceObj(new SeriesServiceImpl());
        RainbowServer rainbowServer = new RainbowServer(options);
        rainbowServer.start();
    }
}
