package com.jallerel.rainbow;

import com.jallerel.rainbow.core.client.RainbowClientOptions;
import com.jallerel.rainbow.core.registry.RainbowRegistry;
import com.jallerel.rainbow.core.server.RainbowServer;
import com.jallerel.rainbow.core.server.RainbowServerOptions;
import com.jallerel.rainbow.core.util.SeqGenerator;
import com.jallerel.rainbow.core.util.impl.AtomicSeqGenerator;
import com.jallerel.rainbow.registry.impl.ZookeeperRegistry;
import com.jallerel.rainbow.transport.netty.NettyTcpTransport;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * One ZooKeeper server of the test JVM on a free port of 127.0.0.1, and servers and clients
 * joined the way the benchmark programs join them.
 */
public class RainbowTestEnv {

    /**
     * Pending calls are keyed by seqId in one static map, so all clients of the JVM share this.
     */
    public static final SeqGenerator SEQ = new AtomicSeqGenerator();

    private static String zkAddress;
    private static ZookeeperRegistry helloRegistry;

    public static synchronized String zkAddress() throws Exception {
        if (zkAddress == null) {
            File dir = Files.createTempDirectory("zookeeper").toFile();
            ServerCnxnFactory factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 100);
            factory.startup(new ZooKeeperServer(dir, dir, 2000));
            zkAddress = "127.0.0.1:" + factory.getLocalPort();
        }
        return zkAddress;
    }

    public static ZookeeperRegistry newRegistry() throws Exception {
        return new ZookeeperRegistry(zkAddress(), 1000);
    }

    /**
     * TestRainbowServer's setup, started once: HelloServiceImpl, SeriesServiceImpl and the tests'
     * EchoService over NettyTcpTransport, registered in ZooKeeper with version 1.
     */
    public static synchronized ZookeeperRegistry helloServer() throws Exception {
        if (helloRegistry == null) {
            helloRegistry = newRegistry();
            startServer(helloRegistry, null, 1, new HelloServiceImpl(), new SeriesServiceImpl(), new EchoServiceImpl());
        }
        return helloRegistry;
    }

    /**
     * Serves the objects on a free port, bound and registered as 127.0.0.1; gives the port.
     */
    public static int startServer(RainbowRegistry registry, String group, int version, Object... services) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        RainbowServerOptions options = new RainbowServerOptions(new NettyTcpTransport(), registry, "127.0.0.1", "127.0.0.1", port);
        if (group != null) {
            options.setGroup(group);
        }
        for (Object service : services) {
            options.addServiceObj(service, version);
        }
        new RainbowServer(options).start();
        return port;
    }

    public static RainbowClientOptions clientOptions(RainbowRegistry registry, long timeout) {
        RainbowClientOptions options = new RainbowClientOptions().setSeqGenerator(SEQ).setTimeout(timeout);
        options.setRegistry(registry);
        options.setTransport(new NettyTcpTransport());
        return options;
    }
}
