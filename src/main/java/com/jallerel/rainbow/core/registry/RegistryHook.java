package com.jallerel.rainbow.core.registry;

public interface RegistryHook {

    public void serviceOnline(String group, String serviceName, byte weight);

    public void serviceOffline(String group, String serviceName, byte weight);

    public void registryError(Throwable throwable);
}
