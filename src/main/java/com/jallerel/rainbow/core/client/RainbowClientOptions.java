/*
 * Collects the settings an RPC client runs with: transport, registry, load balancer, sequence
 * generator, serializers, executor, service version, registry group and timeout. Every field
 * except transport and registry gets a default when the object is built. Transport and registry
 * start null and are filled only through their setters. Those two setters return void, so they
 * cannot sit inside a chain. The other setters return this so calls can be chained.
 */
package com.jallerel.rainbow.core.client;

import com.jallerel.rainbow.core.loadbalance.LoadBalancer;
import com.jallerel.rainbow.core.loadbalance.impl.RoundRobinLoadBalancer;
import com.jallerel.rainbow.core.registry.RainbowRegistry;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.serialize.impl.KryoSerializer;
import com.jallerel.rainbow.core.transport.RainbowTransport;
import com.jallerel.rainbow.core.util.Constant;
import com.jallerel.rainbow.core.util.SeqGenerator;
import com.jallerel.rainbow.core.util.impl.AtomicSeqGenerator;

import java.util.Arrays;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ForkJoinPool;

public class RainbowClientOptions {
    private RainbowTransport transport;
    /**
     * Exposed as getVersion/setVersion, not under this field's name.
     */
    private int defaultVersion = Constant.Service.DEFAULT_VERSION;
    private String group = Constant.Registry.DEFAULT_GROUP;
    private LoadBalancer loadBalancer = new RoundRobinLoadBalancer();
    private RainbowRegistry registry;
    private SeqGenerator seqGenerator = new AtomicSeqGenerator();
    private RainbowSerializer[] serializers = {new KryoSerializer()};
    /**
     * Each options object builds its own ForkJoinPool at construction, with parallelism equal to
     * the processor count seen then. The pool is built even if setThreadPool later replaces it.
     */
    private AbstractExecutorService threadPool = new ForkJoinPool(Runtime.getRuntime().availableProcessors());
    /**
     * The unit is set by whoever reads getTimeout, which is outside this class.
     */
    private long timeout = 10000;

    /**
     * Grows the array by one slot and puts the serializer last, keeping earlier entries in order.
     * For example, the default single Kryo entry becomes length 2, with Kryo at index 0 and the
     * new one at index 1. Each call allocates a new array, so an array fetched earlier through
     * getSerializers does not see the addition.
     */
    public void addSerializer(RainbowSerializer serializer) {
        serializers = Arrays.copyOf(serializers, serializers.length + 1);
        serializers[serializers.length - 1] = serializer;
    }

    public RainbowClientOptions setVersion(int version) {
        this.defaultVersion = version;
        return this;
    }

    public RainbowClientOptions setGroup(String group) {
        this.group = group;
        return this;
    }

    public LoadBalancer getLoadBalancer() {
        return loadBalancer;
    }

    public RainbowClientOptions setLoadBalancer(LoadBalancer loadBalancer) {
        this.loadBalancer = loadBalancer;
        return this;
    }

    public RainbowRegistry getRegistry() {
        return registry;
    }

    public void setRegistry(RainbowRegistry registry) {
        this.registry = registry;
    }

    public RainbowTransport getTransport() {
        return transport;
    }

    public void setTransport(RainbowTransport transport) {
        this.transport = transport;
    }

    public int getVersion() {
        return defaultVersion;
    }

    public String getGroup() {
        return group;
    }

    public SeqGenerator getSeqGenerator() {
        return seqGenerator;
    }

    public RainbowClientOptions setSeqGenerator(SeqGenerator seqGenerator) {
        this.seqGenerator = seqGenerator;
        return this;
    }

    /**
     * Returns the live internal array, so writing into it changes these options.
     */
    public RainbowSerializer[] getSerializers() {
        return serializers;
    }

    /**
     * Stores the caller's array as is, with no copy. Later addSerializer calls copy it and no
     * longer write into it.
     */
    public RainbowClientOptions setSerializers(RainbowSerializer[] serializers) {
        this.serializers = serializers;
        return this;
    }

    public AbstractExecutorService getThreadPool() {
        return threadPool;
    }

    public RainbowClientOptions setThreadPool(AbstractExecutorService threadPool) {
        this.threadPool = threadPool;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    public RainbowClientOptions setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }
}
