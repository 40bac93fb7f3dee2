/*
 * Calls remote methods by name without a Java interface. Each call hashes the given name with
 * String.hashCode and gets a fresh AsyncReturnWrapper, so the caller receives an AsyncResult. The
 * timeout set through setTimeout applies to every later call on the instance and is 0 until it is
 * set.
 */
package com.jallerel.rainbow.core.invoke;

import com.jallerel.rainbow.core.client.ServiceManager;
import com.jallerel.rainbow.core.handler.ClientMessageHandler;
import com.jallerel.rainbow.core.handler.result.AsyncResult;
import com.jallerel.rainbow.core.invoke.wrapper.AsyncReturnWrapper;
import com.jallerel.rainbow.core.loadbalance.LoadBalancer;
import com.jallerel.rainbow.core.util.SeqGenerator;

public class AsyncService<T> extends RemoteMethodInvoker {

    private Class<T> targetIfc;

    private long timeout;

    public AsyncService(ServiceManager serviceManager, SeqGenerator seqGenerator, LoadBalancer loadBalancer,
                        ClientMessageHandler messageHandler, Class<T> targetIfc) {
        super(serviceManager, seqGenerator, loadBalancer, messageHandler);
        this.targetIfc = targetIfc;
    }

    /**
     * Passes true and returnType so the request carries the expected result type; the varargs
     * overload below sends false and null instead.
     */
    public <T> AsyncResult<T> call(String methodName, Object[] params, Class<T> returnType) {
        int methodHash = methodName.hashCode();
        return invoke(methodHash, true, returnType, params, timeout, new AsyncReturnWrapper<T>());
    }


    public AsyncResult<Object> call(String methodName, Object... params) {
        int methodHash = methodName.hashCode();
        return invoke(methodHash, false, null,  params, timeout, new AsyncReturnWrapper<Object>());
    }

    public AsyncService setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }
}
