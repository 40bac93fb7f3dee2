/*
 * Measures the throughput of blocking HelloService.sayHello calls on a client built inline with
 * version 2 and no load balancer set. It prints the elapsed seconds and calls per second, and
 * prints any exception's stack trace instead of rethrowing it.
 */
package com.jallerel.rainbow.benchmark;

import com.jallerel.rainbow.HelloService;
import com.jallerel.rainbow.core.client.RainbowClient;
import com.jallerel.rainbow.core.client.RainbowClientOptions;
import com.jallerel.rainbow.core.transport.RainbowTransport;
import com.jallerel.rainbow.registry.impl.ZookeeperRegistry;
import com.jallerel.rainbow.transport.netty.NettyTcpTransport;

public class TestRainbowClient {
    public static void main(String[] args) throws InterruptedException {
        RainbowTransport transport = new NettyTcpTransport();
        RainbowClientOptions options = new RainbowClientOptions();
        options.setRegistry(new ZookeeperRegistry("127.0.0.1:2181", 1000));
        options.setVersion(2);
        options.setTransport(transport);
        try {
            RainbowClient client = new RainbowClient(options);
            HelloService helloService = client.bindServiceIfc(HelloService.class, 1);
            // Warm-up: 1000 rounds of both calls finish before the clock starts, so the timed loop
            // does not include the first calls.
            for (int i = 0; i < 1000; i++) {
                helloService.sayHello("tester");
                helloService.sayFuture("ff");
            }
            long startTime = System.nanoTime();
            for (int i = 0; i < 10000; i++) {
                helloService.sayHello("tester");
            }
            long endTime = System.nanoTime();
            System.out.println((endTime - startTime) / 1e9);
            // The rate is 10000 calls divided by the elapsed seconds; for example, 2.5 s gives
            // 4000.
            System.out.println("qps:" + 10000 / ((endTime - startTime) / 1e9));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
