/*
 * Callbacks for a service address going online or offline under a version, and for registry
 * errors.
 */
package com.jallerel.rainbow.core.registry;

public interface RegistryHook {

    public void serviceOnline(String serviceName, String address, byte version);

    public void serviceOffline(String serviceName, String address, byte version);

    public void registryError(Throwable throwable);
}
