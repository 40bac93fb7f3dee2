/*
 * Runs against a ZooKeeper registry supplied by RainbowTestEnv. It covers registering a node,
 * reading and changing its data and removing it. It also pins down the watch order:
 * watchServiceChange throws RegistryException until a provider has created the service path, and
 * once set it reports later providers through RegistryHook.serviceOnline. Finally, a client is
 * expected to follow servers that join and leave while calls keep succeeding.
 */
package com.jallerel.rainbow.registry.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallerel.rainbow.HelloService;
import com.jallerel.rainbow.HelloServiceImpl;
import com.jallerel.rainbow.RainbowTestEnv;
import com.jallerel.rainbow.core.client.RainbowClient;
import com.jallerel.rainbow.core.loadbalance.impl.RoundRobinLoadBalancer;
import com.jallerel.rainbow.core.exception.RegistryException;
import com.jallerel.rainbow.core.registry.RegistryHook;
import com.jallerel.rainbow.core.registry.RegistryNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;

public class ZookeeperRegistryTest {

    @Test
    public void registerSetDataAndRemove() throws Exception {
        ZookeeperRegistry registry = RainbowTestEnv.newRegistry();
        RegistryNode node = new RegistryNode("tcp", "127.0.0.1", 4711);
        registry.registerService("g1", "svc", node, (byte) 1, "ok");
        // A node prints as protocol, "://" and host:port, and the list holds just the one node
        // registered.
        assertEquals("[tcp:||127.0.0.1:4711]", registry.getServiceNodes("g1", "svc", (byte) 1).toString());
        assertEquals("ok", registry.getData("g1", "svc", node, (byte) 1));

        registry.setServiceData("g1", "svc", node, (byte) 1, "changed");
        assertEquals("changed", registry.getData("g1", "svc", node, (byte) 1));

        registry.removeService("g1", "svc", node, (byte) 1);
        // After removal the service has no nodes left, though the lookup still gives a list rather
        // than failing.
        assertTrue(registry.getServiceNodes("g1", "svc", (byte) 1).isEmpty());
    }

    @Test
    public void aWatchSetBeforeAnyProviderIsSetOnceOneRegisters() throws Exception {
        ZookeeperRegistry registry = RainbowTestEnv.newRegistry();
        CompletableFuture<String> online = new CompletableFuture<>();
        registry.registerHook(new RegistryHook() {
            public void serviceOnline(String serviceName, String address, byte version) {
                online.complete(address);
            }

            public void serviceOffline(String serviceName, String address, byte version) {
            }

            public void registryError(Throwable throwable) {
            }
        });
        try {
            // At this point nothing has been registered under "g2"/"late", so there is no path to
            // watch yet.
            registry.watchServiceChange("g2", "late", (byte) 1);
            fail("no provider has made the path yet");
        } catch (RegistryException e) {
            // nothing to watch yet
        }
        registry.registerService("g2", "late", new RegistryNode("tcp", "127.0.0.1", 4711), (byte) 1, "ok");
        registry.watchServiceChange("g2", "late", (byte) 1);
        registry.registerService("g2", "late", new RegistryNode("tcp", "127.0.0.1", 4712), (byte) 1, "ok");
        assertEquals("127.0.0.1:4712", online.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void clientFollowsServersThatComeAndGo() throws Exception {
        // a version of this test's own: the registry's node cache is static
        byte version = 50;
        ZookeeperRegistry first = RainbowTestEnv.newRegistry();
        int firstPort = RainbowTestEnv.startServer(first, null, version, new HelloServiceImpl());

        List<String> seen = new ArrayList<>();
        RoundRobinLoadBalancer roundRobin = new RoundRobinLoadBalancer();
        RainbowClient client = new RainbowClient(RainbowTestEnv.clientOptions(RainbowTestEnv.newRegistry(), 10000)
                .setLoadBalancer(nodes -> {
                    seen.clear();
                    seen.addAll(nodes.stream().map(node -> node.getRemoteAddress()).sorted().collect(Collectors.toList()));
                    return roundRobin.getOne(nodes);
                }));
        HelloService hello = client.bindServiceIfc(HelloService.class, version);
        assertEquals("hello a", hello.sayHello("a"));
        // Only the first server exists so far, so the client sees one node.
        assertEquals(1, seen.size());

        // The second server registers through its own registry instance, so the client must learn
        // of it only through registry change notices.
        int secondPort = RainbowTestEnv.startServer(RainbowTestEnv.newRegistry(), null, version, new HelloServiceImpl());
        // Polls up to 100 times at 100 ms, about 10 seconds, until the second server shows up.
        // Each pass also makes a call, so the balancer runs again and refreshes seen.
        for (int i = 0; i < 100 && seen.size() < 2; i++) {
            Thread.sleep(100);
            assertEquals("hello b", hello.sayHello("b"));
        }
        assertEquals(2, seen.size());

        // Removes only the first server's registry entry; that server process keeps running.
        first.removeService("rainbow", "helloService", new RegistryNode("tcp", "127.0.0.1", firstPort), version);
        // Polls the same way until the client's node list shrinks back to a single entry.
        for (int i = 0; i < 100 && seen.size() > 1; i++) {
            Thread.sleep(100);
            assertEquals("hello c", hello.sayHello("c"));
        }
        // The one node left must be the second server.
        assertEquals("[127.0.0.1:" + secondPort + "]", seen.toString());
        // A call still succeeds after the first server has left the list.
        assertEquals("hello d", hello.sayHello("d"));
    }
}
