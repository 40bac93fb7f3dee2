/*
 * Starts the benchmark server setup once through RainbowTestEnv and drives it the way the client
 * program does. It checks what ends up in ZooKeeper, the replies, a call that outlasts the client
 * timeout, and the layout of generated keys.
 */
package com.jallerel.rainbow.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallerel.rainbow.HelloService;
import com.jallerel.rainbow.RainbowTestEnv;
import com.jallerel.rainbow.core.client.RainbowClient;
import com.jallerel.rainbow.core.exception.RPCException;
import com.jallerel.rainbow.core.exception.RPCTimeoutException;
import com.jallerel.rainbow.core.registry.RegistryNode;
import com.jallerel.rainbow.core.util.IPHelper;
import com.jallerel.rainbow.core.util.PKGenerator;
import com.jallerel.rainbow.registry.impl.ZookeeperRegistry;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

/**
 * The benchmark programs' setups, on a free ZooKeeper port instead of 2181.
 */
public class BenchmarkProgramsTest {

    @Test
    public void serverRegistersBothServicesAndAnswersAProxy() throws Exception {
        ZookeeperRegistry registry = RainbowTestEnv.helloServer();
        // Expects one node, since helloServer starts a single server per JVM however many tests
        // call it.
        assertEquals(1, registry.getServiceNodes("rainbow", "helloService", (byte) 1).size());
        RegistryNode node = registry.getServiceNodes("rainbow", "seriesService", (byte) 1).get(0);
        // The transport's schema is stored with the node.
        assertEquals("tcp", node.getSchema());
        assertEquals("127.0.0.1", node.getIp());

        // The client gets its own registry instance, separate from the server's.
        RainbowClient client = new RainbowClient(RainbowTestEnv.clientOptions(RainbowTestEnv.newRegistry(), 10000));
        assertEquals("hello bob", client.bindServiceIfc(HelloService.class).slowHello("bob"));
    }

    @Test
    public void benchmarkClientCallsSayHelloAndSayFuture() throws Exception {
        RainbowTestEnv.helloServer();
        // like TestRainbowClient: the options say version 2, the proxy is bound to version 1
        RainbowClient client = new RainbowClient(RainbowTestEnv.clientOptions(RainbowTestEnv.newRegistry(), 10000).setVersion(2));
        HelloService helloService = client.bindServiceIfc(HelloService.class, 1);
        // Runs 20 rounds of the two calls the program warms up with.
        for (int i = 0; i < 20; i++) {
            assertEquals("hello tester", helloService.sayHello("tester"));
            // get is bounded so that a lost reply fails the test instead of hanging it.
            assertEquals("hello ff", helloService.sayFuture("ff").get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void callLongerThanTheClientTimeoutFails() throws Exception {
        RainbowTestEnv.helloServer();
        // 200 ms is shorter than slowHello takes, and this test depends on that.
        RainbowClient client = new RainbowClient(RainbowTestEnv.clientOptions(RainbowTestEnv.newRegistry(), 200));
        try {
            // Either side may give up first, so both exception types pass.
            client.bindServiceIfc(HelloService.class).slowHello("tester");
            fail("the call must time out");
        } catch (RPCTimeoutException e) {
            // the waiting side gave up
        } catch (RPCException e) {
            // the task checker gave up first
            assertTrue(e.getCause().getCause() instanceof TimeoutException);
        }
    }

    @Test
    public void keysIncreaseAndCarryTheHostSeed() {
        long first = PKGenerator.generateKey();
        long second = PKGenerator.generateKey();
        assertTrue(second > first);
        String ip = IPHelper.getInnerHostIp();
        assertEquals(Long.parseLong(ip.substring(ip.lastIndexOf('.') + 1)), second >> 48);
    }
}
