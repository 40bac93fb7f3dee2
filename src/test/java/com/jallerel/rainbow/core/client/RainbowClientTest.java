/*
 * Drives RainbowClient against the shared test server in each way it offers to call. These are
 * bound interfaces returning plain values, promises, futures and Rx observables, calls by method
 * name, and calls by a "service.method" uri. Cases that time out, fail, choose a group or version,
 * connect without ZooKeeper, or shut down get clients of their own. The shared client therefore
 * keeps its 10-second timeout and stays connected. A raw socket plays the server where a malformed
 * reply is needed.
 */
package com.jallerel.rainbow.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallerel.rainbow.EchoService;
import com.jallerel.rainbow.HelloService;
import com.jallerel.rainbow.HelloServiceImpl;
import com.jallerel.rainbow.RainbowTestEnv;
import com.jallerel.rainbow.SeriesService;
import com.jallerel.rainbow.core.exception.ProtocolException;
import com.jallerel.rainbow.core.exception.ProxyException;
import com.jallerel.rainbow.core.exception.RPCException;
import com.jallerel.rainbow.core.registry.impl.RedirectlyRestry;
import com.jallerel.rainbow.core.server.RainbowServerOptions;
import com.jallerel.rainbow.transport.netty.NettyTcpTransport;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jdeferred.Promise;
import org.junit.BeforeClass;
import org.junit.Test;

import rx.Observable;

public class RainbowClientTest {

    private static RainbowClient client;

    @BeforeClass
    public static void startServer() throws Exception {
        RainbowTestEnv.helloServer();
        client = new RainbowClient(RainbowTestEnv.clientOptions(RainbowTestEnv.newRegistry(), 10000));
    }

    /**
     * Waits up to 10 seconds for a jdeferred promise. A rejection is cast to Throwable and
     * surfaces from get as ExecutionException.
     */
    private static Object settled(Promise promise) throws Exception {
        CompletableFuture<Object> future = new CompletableFuture<>();
        promise.done(future::complete).fail(error -> future.completeExceptionally((Throwable) error));
        return future.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void blockingProxyCalls() {
        // Bound explicitly to version 1, the version helloServer registers.
        HelloService hello = client.bindServiceIfc(HelloService.class, 1);
        assertEquals("hello ann", hello.sayHello("ann"));
        assertEquals("hello ben", hello.slowHello("ben"));
    }

    @Test
    public void asynchronousProxyCallsByReturnType() throws Exception {
        // With no version argument, the call still reaches the version-1 server under these
        // options.
        HelloService hello = client.bindServiceIfc(HelloService.class);
        assertEquals("hello world", settled(hello.sayByPromise()));
        assertEquals("hello cy", hello.sayFuture("cy").get(10, TimeUnit.SECONDS));

        // An Rx result is read blocking, bounded by the same 10 seconds.
        assertEquals("hello di", hello.sayHelloByRx("di").timeout(10, TimeUnit.SECONDS).toBlocking().single());
        Observable<String> early = hello.sayHelloByRx("ed");
        // A blocking call runs after the observable is created and before anyone subscribes to it.
        assertEquals("hello fay", hello.sayHello("fay"));
        // its reply has come before anyone subscribed
        assertEquals("hello ed", early.timeout(10, TimeUnit.SECONDS).toBlocking().single());
        // The server method returns a null promise, and the caller still gets a promise settled
        // with null.
        assertNull(settled(client.bindServiceIfc(EchoService.class).nothing()));

        // Each SeriesService method returns a promise already resolved on the server with the
        // method's name and argument.
        SeriesService series = client.bindServiceIfc(SeriesService.class);
        assertEquals("method1 a", settled(series.method1("a")));
        assertEquals("method2 b", settled(series.method2("b")));
        assertEquals("method3 c", settled(series.method3("c")));
        assertEquals("method4 d", settled(series.method4("d")));
    }

    @Test
    public void callsByMethodName() throws Exception {
        CompletableFuture<String> typed = new CompletableFuture<>();
        // Typed call: the arguments as an array, plus the expected result class.
        client.bindAsyncService(HelloService.class).call("slowHello", new Object[]{"gus"}, String.class)
                .onSuccess(typed::complete).onError(typed::completeExceptionally);
        assertEquals("hello gus", typed.get(10, TimeUnit.SECONDS));

        CompletableFuture<Object> untyped = new CompletableFuture<>();
        // Call without a result class; the value arrives as an Object.
        client.bindAsyncService(HelloService.class).call("slowHello", "hal")
                .onSuccess(untyped::complete).onError(untyped::completeExceptionally);
        assertEquals("hello hal", untyped.get(10, TimeUnit.SECONDS));

        // A client with a 200 ms timeout, which slowHello outlasts.
        RainbowClient impatient = new RainbowClient(RainbowTestEnv.clientOptions(RainbowTestEnv.newRegistry(), 200));
        CompletableFuture<Throwable> error = new CompletableFuture<>();
        impatient.bindAsyncService(HelloService.class).call("slowHello", new Object[]{"ivy"}, String.class)
                .onSuccess(result -> error.complete(null)).onError(error::complete);
        // An asynchronous call reports the timeout through onError as a TimeoutException.
        assertTrue(error.get(10, TimeUnit.SECONDS) instanceof TimeoutException);
    }

    @Test
    public void callsByUri() throws Exception {
        // The uri is the service's registered name and the method name, joined by one dot.
        assertEquals("hello jo", client.call("helloService.slowHello", new Object[]{"jo"}));
        assertEquals("hello kim", client.call("helloService.slowHello", new Object[]{"kim"}, 10000, String.class));
        try {
            // A uri with three dot-separated parts is rejected, and the message carries the uri.
            client.call("helloService.slowHello.v1", new Object[]{"lu"});
            fail("a uri that is not service.method is rejected");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("helloService.slowHello.v1"));
        }
    }

    @Test
    public void uriCallToAMissingMethodFailsAndTheConnectionGoesOn() throws Exception {
        // A client of its own, so a failure here cannot disturb the shared one.
        RainbowClient own = new RainbowClient(RainbowTestEnv.clientOptions(RainbowTestEnv.newRegistry(), 10000));
        try {
            own.call("helloService.nope", new Object[]{"x"});
            fail("the server lacks the method");
        } catch (RPCException e) {
            // The message carries the server's text for a method it does not have.
            assertTrue(e.getMessage(), e.getMessage().contains("方法不存在"));
        }
        CompletableFuture<String> after = new CompletableFuture<>();
        own.bindAsyncService(HelloService.class).call("slowHello", new Object[]{"gus"}, String.class)
                .onSuccess(after::complete).onError(after::completeExceptionally);
        // The same client's connection still answers after the failed call.
        assertEquals("hello gus", after.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void remoteErrorsReachTheCaller() {
        EchoService echo = client.bindServiceIfc(EchoService.class);
        try {
            echo.fail("boom");
            fail("the method throws on the server");
        } catch (RPCException e) {
            // The server-side exception comes back as an RPCException carrying the server's
            // failure text.
            assertTrue(e.getMessage(), e.getMessage().contains("方法执行失败"));
        }
    }

    @Test
    public void aReplyThatCannotBeReadFailsTheCall() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // RedirectlyRestry points the client straight at the raw socket. With a 60 s timeout,
            // any error within the 10 s wait comes from reading the reply, not from a timeout.
            RainbowClient own = new RainbowClient(RainbowTestEnv.clientOptions(new RedirectlyRestry("127.0.0.1", server.getLocalPort()), 60000));
            CompletableFuture<Throwable> error = new CompletableFuture<>();
            own.bindAsyncService(HelloService.class).call("sayHello", new Object[]{"x"}, String.class)
                    .onSuccess(result -> error.complete(null)).onError(error::complete);
            try (Socket peer = server.accept()) {
                DataInputStream in = new DataInputStream(peer.getInputStream());
                // The 4-byte length counts itself, so the rest of the request is the length minus
                // 4 bytes.
                byte[] request = new byte[in.readInt() - 4];
                in.readFully(request);
                byte[] type = "no.such.Type".getBytes();
                // header of the request's seqId, then a success naming a type that does not exist
                ByteBuffer reply = ByteBuffer.allocate(19 + 5 + type.length);
                // request[0] is the sign byte, so bytes 1 to 8 are the seqId. Echoing them lets
                // the client match the reply to its pending call.
                reply.putInt(reply.capacity()).put((byte) 0).put(request, 1, 8).putInt(0).put((byte) 1).put((byte) 0);
                reply.put((byte) 0).put((byte) 0).put((byte) 1).putShort((short) type.length).put(type);
                peer.getOutputStream().write(reply.array());
                // A reply naming a type that cannot be resolved fails the call with
                // ProtocolException.
                assertTrue(error.get(10, TimeUnit.SECONDS) instanceof ProtocolException);
            }
        }
    }

    @Test
    public void annotationsWithoutNamesFallBackToJavaNames() {
        assertEquals("plain", client.bindServiceIfc(EchoService.class).echo("plain"));
    }

    @Test
    public void versionsAndGroups() throws Exception {
        // A second server in group "versioned" with version 7, beside the version-1 server of the
        // default group.
        RainbowTestEnv.startServer(RainbowTestEnv.newRegistry(), "versioned", 7, new HelloServiceImpl());
        RainbowClientOptions options = RainbowTestEnv.clientOptions(RainbowTestEnv.newRegistry(), 10000).setGroup("versioned");
        RainbowClient grouped = new RainbowClient(options.setVersion(7));
        assertEquals("hello max", grouped.bindServiceIfc(HelloService.class).sayHello("max"));
        try {
            // Asking for version 1 inside the group finds no node, which is reported as a
            // NullPointerException.
            grouped.bindServiceIfc(HelloService.class, 1).sayHello("ned");
            fail("the group has no version 1");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().contains("no server node found"));
        }
        try {
            // Version 128 is one past the largest signed byte.
            new RainbowServerOptions(new NettyTcpTransport(), new RedirectlyRestry("127.0.0.1", 1), "127.0.0.1", "127.0.0.1", 1)
                    .addServiceObj(new HelloServiceImpl(), 128);
            fail("a version above 127 is rejected");
        } catch (IllegalArgumentException e) {
            // rejected before anything is mapped
        }
        try {
            // Runnable has no @RService annotation, and the resulting cause is wrapped in
            // ProxyException.
            client.bindServiceIfc(Runnable.class);
            fail("an interface without @RService is rejected");
        } catch (ProxyException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void directConnectionWithoutZookeeper() throws Exception {
        // Server and client both use RedirectlyRestry, so ZooKeeper is not involved. The client is
        // pointed at the port the server got.
        int port = RainbowTestEnv.startServer(new RedirectlyRestry("127.0.0.1", 0), null, 1, new HelloServiceImpl());
        RainbowClient direct = new RainbowClient(RainbowTestEnv.clientOptions(new RedirectlyRestry("127.0.0.1", port), 10000));
        assertEquals("hello oz", direct.bindServiceIfc(HelloService.class).sayHello("oz"));
    }

    @Test
    public void shutdownDisconnectsTheSessions() throws Exception {
        // Records each candidate node's active flag every time the load balancer picks.
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        RainbowClientOptions options = RainbowTestEnv.clientOptions(RainbowTestEnv.newRegistry(), 500);
        // A custom balancer that logs the flags and picks the first node.
        RainbowClient own = new RainbowClient(options.setLoadBalancer(nodes -> {
            nodes.forEach(node -> seen.add(node.isActive() + ""));
            return nodes.isEmpty() ? null : nodes.get(0);
        }));
        HelloService hello = own.bindServiceIfc(HelloService.class);
        assertEquals("hello pat", hello.sayHello("pat"));
        own.shutdown();
        // Cleared after shutdown, so only the nodes offered to the failing call are checked.
        seen.clear();
        try {
            hello.sayHello("quin");
            fail("no active session is left");
        } catch (RuntimeException e) {
            // Any node offered after shutdown must be inactive.
            assertTrue(seen.toString(), !seen.contains("true"));
        }
    }
}
