/*
 * Acts as the handler behind JDK dynamic proxies. Each method called on the proxy is forwarded to
 * the inherited synchronous invoke, so RemoteInvoker picks the result wrapper from that method's
 * declared return type. The timeout applies to every proxy call and stays 0 until setTimeout is
 * called.
 */
package com.jallerel.rainbow.core.invoke;

import com.jallerel.rainbow.core.client.ServiceManager;
import com.jallerel.rainbow.core.handler.ClientMessageHandler;
import com.jallerel.rainbow.core.loadbalance.LoadBalancer;
import com.jallerel.rainbow.core.util.SeqGenerator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class JdkSynchronousProxyExecutor<T> extends RemoteMethodInvoker implements InvocationHandler {

    private long timeout;

    public JdkSynchronousProxyExecutor(ServiceManager serviceManager, SeqGenerator seqGenerator,
                                       LoadBalancer loadBalancer, ClientMessageHandler messageHandler) {
        super(serviceManager, seqGenerator, loadBalancer, messageHandler);
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // For a no-argument method the JDK passes null args, which go on unchanged as params.
        return invoke(method, args, timeout);
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
