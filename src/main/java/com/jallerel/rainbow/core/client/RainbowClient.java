/*
 * Creates client-side proxies and direct calls for remote services found through a registry. The
 * constructor wires one message handler and one GlobalSessionManager between the registry and the
 * transport. Each bind or call then finds or creates the service's manager and opens connections
 * to the nodes the registry lists. It hands invocation to an executor or invoker that shares that
 * manager, the sequence generator, the load balancer and the handler. shutdown disconnects all
 * sessions.
 */
package com.jallerel.rainbow.core.client;

import com.jallerel.rainbow.core.context.annotation.RService;
import com.jallerel.rainbow.core.exception.ProxyException;
import com.jallerel.rainbow.core.handler.ClientMessageHandler;
import com.jallerel.rainbow.core.invoke.AsyncService;
import com.jallerel.rainbow.core.invoke.JdkSynchronousProxyExecutor;
import com.jallerel.rainbow.core.invoke.RemoteUriInvoker;
import com.jallerel.rainbow.core.registry.RainbowRegistry;
import com.jallerel.rainbow.core.registry.RegistryNode;
import com.jallerel.rainbow.core.transport.RainbowSession;
import com.jallerel.rainbow.core.transport.RainbowTransport;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RainbowClient {

    private final Logger log = LoggerFactory.getLogger(RainbowClient.class);
    /**
     * Async services keyed by name and version; a plain HashMap, touched only inside the
     * synchronized bindAsyncService.
     */
    private final Map<String, AsyncService> serviceCache = new HashMap<>();

    private RainbowClientOptions options;
    private RainbowRegistry registry;
    private RainbowTransport transport;
    private GlobalSessionManager sessionManager;
    private ClientMessageHandler messageHandler;
    /**
     * Default timeout from the options, applied to every proxy built by bindServiceIfc.
     */
    private long timeout;

    public RainbowClient(RainbowClientOptions options) {
        this.options = options;
        this.registry = options.getRegistry();
        this.transport = options.getTransport();
        // The handler is built first because the session manager routes all received data to it.
        this.messageHandler = new ClientMessageHandler(options.getSerializers(), options.getThreadPool());
        this.sessionManager = new GlobalSessionManager(options.getGroup(), registry, transport, messageHandler);
        // Registering the session manager with the transport routes data and closed connections to
        // it.
        this.transport.registerTransportHook(sessionManager);
        this.timeout = options.getTimeout();
    }

    /**
     * Creates a new manager, which also starts the registry watch, and connects to the nodes
     * already listed. It then returns a JDK proxy whose calls go to JdkSynchronousProxyExecutor.
     * Any failure is rethrown as ProxyException, and the log line in finally runs either way.
     */
    public <T> T bindServiceIfc(Class<T> serviceIfc, int version) {
        try {
            String serviceName = getServiceName(serviceIfc);
            // The version is cast to a byte, so values above 127 wrap, for example 200 becomes
            // -56. Unlike the other paths, this always creates a fresh manager and replaces any
            // one already stored.
            ServiceManager serviceManager = sessionManager.newServiceSessionManager(serviceName, (byte) version);
            initServiceSessions(serviceManager);
            JdkSynchronousProxyExecutor executor = new JdkSynchronousProxyExecutor(serviceManager, options.getSeqGenerator(), options.getLoadBalancer(), messageHandler);
            executor.setTimeout(this.timeout);
            return (T) Proxy.newProxyInstance(serviceIfc.getClassLoader(),
                    new Class[]{serviceIfc},
                    executor);
        } catch (Exception e) {
            throw new ProxyException(e);
        } finally {
            log.info("create proxy for service : {},version:{}", serviceIfc, version);
        }
    }

    public <T> T bindServiceIfc(Class<T> serviceIfc) {
        return bindServiceIfc(serviceIfc, options.getVersion());
    }


    public synchronized <T> AsyncService<T> bindAsyncService(Class<T> serviceIfc, int version) {
        String serviceName = getServiceName(serviceIfc);
        // Name and version are joined by ".v"; for example, "helloService" and 1 give
        // "helloService.v1".
        String key = serviceName + ".v" + version;
        // A cache hit returns the same instance, with the timeout that was set when it was first
        // created.
        AsyncService<T> asyncService = serviceCache.get(key);
        if (asyncService == null) {
            // Reuses the manager already stored for this service and version, or creates and
            // connects one.
            ServiceManager serviceManager = getServiceManagerByName(serviceName, (byte) version);
            asyncService = new AsyncService<T>(serviceManager, this.options.getSeqGenerator(), this.options.getLoadBalancer(), messageHandler, serviceIfc).setTimeout(options.getTimeout());
            serviceCache.put(key, asyncService);
        }
        return asyncService;
    }

    public <T> AsyncService<T> bindAsyncService(Class<T> serviceIfc) {
        return bindAsyncService(serviceIfc, options.getVersion());
    }

    /**
     * Each call builds a new RemoteUriInvoker on the manager found or created for the uri's
     * service part.
     */
    public Object call(String uri, int version, Object[] params, long timeout) throws TimeoutException {
        ServiceManager serviceManager = getServiceManager(uri, (byte) version);
        return new RemoteUriInvoker(serviceManager, options.getSeqGenerator(), options.getLoadBalancer(), messageHandler).invoke(uri, params, timeout);
    }

    public Object call(String uri, int version, Object[] params) throws TimeoutException {
        return call(uri, version, params, options.getTimeout());
    }

    public Object call(String uri, Object[] params) throws TimeoutException {
        return call(uri, options.getVersion(), params, options.getTimeout());
    }

    public Object call(String uri, Object[] params, long timeout) throws TimeoutException {
        return call(uri, options.getVersion(), params, timeout);
    }

    public <T> T call(String uri, int version, Object[] params, long timeout, Class<T> returnType) throws TimeoutException {
        ServiceManager serviceManager = getServiceManager(uri, (byte) version);
        return new RemoteUriInvoker(serviceManager, options.getSeqGenerator(), options.getLoadBalancer(), messageHandler).invoke(uri, params, timeout, returnType);
    }

    public <T> T call(String uri, int version, Object[] params, Class<T> returnType) throws TimeoutException {
        return call(uri, version, params, options.getTimeout(), returnType);
    }

    public <T> T call(String uri, Object[] params, Class<T> returnType) throws TimeoutException {
        return call(uri, options.getVersion(), params, options.getTimeout(), returnType);
    }

    public <T> T call(String uri, Object[] params, long timeout, Class<T> returnType) throws TimeoutException {
        return call(uri, options.getVersion(), params, timeout, returnType);
    }

    private String getServiceName(Class<?> ifcClass) {
        RService rService = ifcClass.getAnnotation(RService.class);
        // Interfaces without RService are rejected with IllegalArgumentException.
        if (rService == null) {
            throw new IllegalArgumentException("该接口没有被RService注解标注" + ifcClass);
        }
        String name = rService.name();
        // An empty name falls back to the simple class name, for example HelloService.
        if (name.equals("")) {
            name = ifcClass.getSimpleName();
        }
        return name;
    }

    /**
     * Disconnects every session the session manager holds.
     */
    public void shutdown() {
        sessionManager.closeAllSession();
    }

    private ServiceManager getServiceManager(String uri, byte version) {
        // The uri must be a service and a method joined by one dot: "helloService.sayHello" yields
        // helloService, while "a.b.c" or "sayHello" throw.
        String[] sidAndCid = uri.split("\\.");
        if (sidAndCid.length != 2) {
            throw new IllegalArgumentException("错误的uri:" + uri);
        }
        String serviceName = sidAndCid[0];
        return getServiceManagerByName(serviceName, version);
    }

    /**
     * Synchronized on the client, so concurrent lookups through this method create at most one
     * manager per service and version; bindServiceIfc does not go through it.
     */
    private synchronized ServiceManager getServiceManagerByName(String serviceName, byte version) {
        ServiceManager serviceManager = sessionManager.getServiceManager(serviceName, version);
        if (serviceManager == null) {
            serviceManager = sessionManager.newServiceSessionManager(serviceName, version);
            initServiceSessions(serviceManager);
        }
        return serviceManager;
    }

    private void initServiceSessions(ServiceManager serviceManager) {
        List<RegistryNode> serviceNodes = registry.getServiceNodes(options.getGroup(), serviceManager.getServiceName(), serviceManager.getVersion());
        // With no nodes listed, the manager stays empty and a warning is logged. Sessions can
        // still arrive later through the registry watch started when the manager was created.
        if (serviceNodes == null || serviceNodes.size() == 0) {
            log.warn("service {} has no active remote nodes", serviceManager.getServiceName());
        } else {
            for (RegistryNode node : serviceNodes) {
                RainbowSession session = transport.connect(node.getIp(), node.getPort());
                // A connection that is not active is logged and skipped, with no retry.
                if (session.isActive()) {
                    sessionManager.addServiceSession(serviceManager, session);
                    log.info("connect remote success -> {}", node.toString());
                } else {
                    log.warn("connect remote failed -> {}", node.toString());
                }
            }
        }
    }
}
