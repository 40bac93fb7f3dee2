/*
 * Implements the RainbowRegistry contract on a CoopRedis client, which the constructors build from
 * a host, a port and an optional password. Both shorter constructors delegate to the
 * three-argument one, so every instance gets its client through one place and holds it in the
 * redis field.
 */
package com.jallerel.rainbow.registry.impl;

import com.jallerel.rainbow.core.registry.RainbowRegistry;
import com.jallerel.rainbow.core.registry.RegistryHook;
import com.jallerel.rainbow.core.registry.RegistryNode;

import java.util.List;

public class RedisRegistry implements RainbowRegistry {

    private String redisHost;
    private int redisPort;
    private String redisPassword;

    /**
     * Assigned once during construction and never replaced by the shown code.
     */
    private CoopRedis redis;

    private static final String ACTIVE_PATH = "service.actives";

    private RegistryHook hook;

    public RedisRegistry(String redisHost, int redisPort, String redisPassword) {
        this.redisHost = redisHost;
        this.redisPort = redisPort;
        this.redisPassword = redisPassword;
        // A null password selects the two-argument CoopRedis constructor, so no password is passed
        // to the client at all.
        if (this.redisPassword != null) {
            this.redis = new CoopRedis(this.redisHost, this.redisPort, this.redisPassword);
        } else {
            this.redis = new CoopRedis(this.redisHost, this.redisPort);
        }
    }

    public RedisRegistry(String redisHost, int redisPort) {
        // Passing null sends construction through the no-password branch of the main constructor.
        this(redisHost, redisPort, null);
    }

    public RedisRegistry(int redisPort) {
        this("127.0.0.1", redisPort, null);
    }

    @Override
    public void registerHook(RegistryHook registryHook) {

    }

    @Override
    public void registerService(String group, String serviceName, RegistryNode registryNode, byte version, String data) {

    }

    @Override
    public void setServiceData(String group, String serviceName, RegistryNode registryNode, byte version, String data) {

    }

    @Override
    public void removeService(String group, String serviceName, RegistryNode registryNode, byte version) {

    }

    @Override
    public List<RegistryNode> getServiceNodes(String group, String serviceName, byte version) {
        return null;
    }

    @Override
    public String getData(String group, String serviceName, RegistryNode registryNode, byte version) {
        return null;
    }

    @Override
    public void watchServiceChange(String group, String serviceName, byte version) {

    }

    @Override
    public void unwatchServiceChange(String group, String serviceName, byte version) {

    }
}
