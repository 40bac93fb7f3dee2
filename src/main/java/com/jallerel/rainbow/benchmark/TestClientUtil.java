/*
 * Builds a RainbowClient for the benchmark programs to share. It uses a Netty TCP transport,
 * round-robin load balancing, a ZooKeeper registry on the local host at port 2181, and version 1.
 */
package com.jallerel.rainbow.benchmark;

import com.jallerel.rainbow.core.client.RainbowClient;
import com.jallerel.rainbow.core.client.RainbowClientOptions;
import com.jallerel.rainbow.core.loadbalance.impl.RoundRobinLoadBalancer;
import com.jallerel.rainbow.core.transport.RainbowTransport;
import com.jallerel.rainbow.registry.impl.ZookeeperRegistry;
import com.jallerel.rainbow.transport.netty.NettyTcpTransport;

public class TestClientUtil {
    public static RainbowClient getClient(){
        RainbowTransport transport = new NettyTcpTransport();
        RainbowClientOptions options = new RainbowClientOptions();
        options.setLoadBalancer(new RoundRobinLoadBalancer());
        // The registry address is fixed, and each getClient call creates a new transport, registry
        // and client rather than reusing earlier ones.
        options.setRegistry(new ZookeeperRegistry("127.0.0.1:2181", 1000));
        options.setVersion(1);
        options.setTransport(transport);
        return new RainbowClient(options);
    }
}
