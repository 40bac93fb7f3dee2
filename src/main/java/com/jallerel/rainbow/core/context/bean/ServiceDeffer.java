/*
 * Binds a service instance to a service name, a version byte and a target class. It builds on
 * ServiceMapping, which supplies checkRService and getServiceName(Class). The two constructors
 * differ: one takes the name and runs the inherited check on the target, and the other derives
 * both the target and the name from the instance.
 */
package com.jallerel.rainbow.core.context.bean;

import com.jallerel.rainbow.core.context.mapping.ServiceMapping;

public class ServiceDeffer extends ServiceMapping {
    private String serviceName;
    private byte version;
    private Object instance;
    private Class<?> target;

    public ServiceDeffer(String serviceName, byte version, Object instance, Class<?> target) {
        // The inherited check runs before any field is assigned, so if it throws, no object is
        // built.
        checkRService(target);
        this.serviceName = serviceName;
        this.version = version;
        this.instance = instance;
        this.target = target;
    }

    /**
     * The target is the instance's runtime class, and the name comes from the inherited
     * getServiceName(Class). checkRService is not called on this path.
     */
    public ServiceDeffer(Object instance, byte version) {
        this.target = instance.getClass();
        this.serviceName = getServiceName(this.target);
        this.version = version;
        this.instance = instance;
    }

    public String getServiceName() {
        return serviceName;
    }

    public ServiceDeffer setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public byte getVersion() {
        return version;
    }

    public ServiceDeffer setVersion(byte version) {
        this.version = version;
        return this;
    }

    public Object getInstance() {
        return instance;
    }

    public ServiceDeffer setInstance(Object instance) {
        this.instance = instance;
        return this;
    }

    public Class<?> getTarget() {
        return target;
    }

    /**
     * Replacing the target does not rerun checkRService or recompute the service name.
     */
    public ServiceDeffer setTarget(Class<?> target) {
        this.target = target;
        return this;
    }
}
