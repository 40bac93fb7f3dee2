/*
 * Turns a java.lang.reflect.Method into a method hash and delegates to RemoteInvoker's hash-based
 * calls. Both forms pass true for hasReturnType along with the method's declared return type.
 * Hashes are cached per Method, so the name and annotation lookup normally runs once per method.
 */
package com.jallerel.rainbow.core.invoke;

import com.jallerel.rainbow.core.client.ServiceManager;
import com.jallerel.rainbow.core.context.annotation.RMethod;
import com.jallerel.rainbow.core.handler.ClientMessageHandler;
import com.jallerel.rainbow.core.invoke.wrapper.ReturnWrapper;
import com.jallerel.rainbow.core.loadbalance.LoadBalancer;
import com.jallerel.rainbow.core.util.SeqGenerator;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

public class RemoteMethodInvoker extends RemoteInvoker implements IRemoteMethodInvoker {


    /**
     * This map is shared across threads. Two threads may compute the same entry at the same time,
     * which only stores the same hash twice.
     */
    private final Map<Method, Integer> hashCache = new ConcurrentHashMap<Method, Integer>();


    public RemoteMethodInvoker(ServiceManager serviceManager, SeqGenerator seqGenerator, LoadBalancer loadBalancer, ClientMessageHandler messageHandler) {
        super(serviceManager, seqGenerator, loadBalancer, messageHandler);
    }

    @Override
    public <Done, Return> Return invoke(Method method, Object params, long timeout,
                                          ReturnWrapper<Done, Return> returnWrapper) throws TimeoutException {
        int methodHash = getMethodHash(method);
        return invoke(methodHash, true, (Class<Done>) method.getReturnType(), params, timeout, returnWrapper);
    }

    private int getMethodHash(Method method) {
        Integer hash = hashCache.get(method);
        if (hash != null) {
            return hash;
        }
        // a non-empty RMethod name overrides the java method name
        String name = method.getName();
        RMethod rMethod = method.getAnnotation(RMethod.class);
        if (rMethod != null) {
            String rName = rMethod.name();
            if (!rName.equals("")) {
                name = rName;
            }
        }
        // Example: a method sayHello annotated with RMethod name "hello" is sent as
        // "hello".hashCode().
        hash = name.hashCode();
        hashCache.put(method, hash);
        return hash;
    }

    @Override
    public Object invoke(Method method, Object params, long timeout) throws TimeoutException {
        int methodHash = getMethodHash(method);
        // No wrapper is passed, so RemoteInvoker picks one from the declared return type.
        return invoke(methodHash, true, method.getReturnType(), params, timeout);
    }
}
