/*
 * Holds everything needed to build a RainbowServer, with defaults for group, bind address,
 * serializers and worker pool. Services are added through addServiceObj, which records each one
 * both in the method mapping used to dispatch calls and in the list later published to the
 * registry. RainbowServer copies the transport, group, method mapping, serializers and thread pool
 * in its constructor, so those must be set before it is created. Host, port, registry and the
 * service list are read later, when it starts.
 */
package com.jallerel.rainbow.core.server;

import com.jallerel.rainbow.core.context.bean.ServiceDeffer;
import com.jallerel.rainbow.core.context.mapping.ProMethodMapping;
import com.jallerel.rainbow.core.registry.RainbowRegistry;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.serialize.impl.KryoSerializer;
import com.jallerel.rainbow.core.serialize.impl.StringSerializer;
import com.jallerel.rainbow.core.transport.RainbowTransport;
import com.jallerel.rainbow.core.util.Constant;
import com.jallerel.rainbow.core.util.IPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ForkJoinPool;

public class RainbowServerOptions {
    private RainbowTransport transport;
    private RainbowRegistry registry;
    private String localHost;
    /**
     * Wildcard address: listen on every local interface.
     */
    private String bindHost = "0.0.0.0";
    private int port;
    private String group = Constant.Registry.DEFAULT_GROUP;
    private ProMethodMapping methodMapping = new ProMethodMapping();
    private List<ServiceDeffer> serviceDeffers = new ArrayList<>();
    /**
     * The defaults occupy flags 0 (Kryo) and 1 (String).
     */
    private RainbowSerializer[] serializers = {new KryoSerializer(), new StringSerializer()};
    /**
     * Worker pool with parallelism 100, handed to the message handler.
     */
    private AbstractExecutorService threadPool = new ForkJoinPool(100);

    public RainbowServerOptions(RainbowTransport transport, RainbowRegistry registry, int port) {
        this.transport = transport;
        this.registry = registry;
        this.port = port;
        // The advertised address is detected automatically here; the other constructor takes it
        // explicitly.
        this.localHost = IPHelper.getInnerHostIp();
        this.bindHost = "0.0.0.0";
    }

    public RainbowServerOptions(RainbowTransport transport, RainbowRegistry registry, String localHost, String bindHost, int port) {
        this.transport = transport;
        this.registry = registry;
        this.localHost = localHost;
        this.bindHost = bindHost;
        this.port = port;
    }

    public RainbowServerOptions addServiceObj(Object serviceObj) {
        // Uses the default version constant from Constant.Service.
        addServiceObj(serviceObj, Constant.Service.DEFAULT_VERSION);
        return this;
    }

    public RainbowServerOptions addServiceObj(Object serviceObj, int version) {
        // Versions above 127 are rejected before narrowing to byte; for example 200 throws, while
        // 5 is stored as byte 5.
        if (version > Byte.MAX_VALUE) {
            throw new IllegalArgumentException("版本号必须介于-128到127之间");
        }
        methodMapping.addInstance(serviceObj, (byte) version);
        serviceDeffers.add(new ServiceDeffer(serviceObj, (byte) version));
        return this;
    }

    public RainbowTransport getTransport() {
        return transport;
    }

    public void setTransport(RainbowTransport transport) {
        this.transport = transport;
    }

    public RainbowRegistry getRegistry() {
        return registry;
    }

    public void setRegistry(RainbowRegistry registry) {
        this.registry = registry;
    }

    public String getLocalHost() {
        return localHost;
    }

    public void setLocalHost(String localHost) {
        this.localHost = localHost;
    }

    public String getBindHost() {
        return bindHost;
    }

    public void setBindHost(String bindHost) {
        this.bindHost = bindHost;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public List<ServiceDeffer> getServiceDeffers() {
        return serviceDeffers;
    }

    public RainbowSerializer[] getSerializers() {
        return serializers;
    }

    /**
     * Replaces the whole default array rather than adding to it.
     */
    public RainbowServerOptions setSerializers(RainbowSerializer[] serializers) {
        this.serializers = serializers;
        return this;
    }

    public ProMethodMapping getMethodMapping() {
        return methodMapping;
    }

    public AbstractExecutorService getThreadPool() {
        return threadPool;
    }

    public RainbowServerOptions setThreadPool(AbstractExecutorService threadPool) {
        this.threadPool = threadPool;
        return this;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
