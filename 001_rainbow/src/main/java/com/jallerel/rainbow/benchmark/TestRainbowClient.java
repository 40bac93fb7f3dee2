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
            HelloService service = new RainbowClient(options).bindServiceIfc(HelloService.class, 1);
            // Warm-up calls before timing, so connection setup and JIT compilation fall outside
            // the measured loop.
            for (int i = 0; i < 1000; i++) {
                service.sayHello("alice");
                service.sayFuture("ff");
            }
            long start = System.nanoTime();
            for (int i = 0; i < 10000; i++) {
                service.sayHello("alice");
            }
            long end = System.nanoTime();
            // Elapsed seconds: nanoseconds divided by 1e9.
            System.out.println((end - start) / 1e9);
            // Calls per second; for example, 10000 calls in 2.5 s gives 4000.
            System.out.println("qps:" + 10000 / ((end - start) / 1e9));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
