/*
 * Acts as a registry that ignores registration, data and watch calls and resolves any group,
 * service and version to one tcp node built from the constructor's host and port.
 */
package com.jallerel.rainbow.core.registry.impl;

import com.jallerel.rainbow.core.registry.RainbowRegistry;
import com.jallerel.rainbow.core.registry.RegistryHook;
import com.jallerel.rainbow.core.registry.RegistryNode;

import java.util.Collections;
import java.util.List;

public class RedirectlyRestry implements RainbowRegistry {

    private String host;

    private int port;

    private String address;


    public RedirectlyRestry(String host, int port) {
        this.host = host;
        this.port = port;
        this.address = host + ":" + port;
    }

    @Override
    public void registerHook(RegistryHook registryHook) {
        // The hook is not kept, so online, offline and error callbacks never fire.
        return;
    }

    @Override
    public void registerService(String group, String serviceName, RegistryNode registryNode, byte version, String data) {
        return;
    }

    @Override
    public void setServiceData(String group, String serviceName, RegistryNode registryNode, byte version, String data) {
        return;
    }

    @Override
    public void removeService(String group, String serviceName, RegistryNode registryNode, byte version) {
        return;
    }

    @Override
    public List<RegistryNode> getServiceNodes(String group, String serviceName, byte version) {
        return Collections.singletonList(new RegistryNode("tcp", host, port));
    }

    @Override
    public String getData(String group, String serviceName, RegistryNode registryNode, byte version) {
        // No data is stored, so every lookup returns null.
        return null;
    }

    @Override
    public void watchServiceChange(String group, String serviceName, byte version) {
        return;
    }


    @Override
    public void unwatchServiceChange(String group, String serviceName, byte version) {
        return;
    }
}
