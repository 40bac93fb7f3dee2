/*
 * Calls remote methods named by a "sid.method" uri. Only the part after the dot is hashed; the
 * service hash comes from the service manager given at construction. Overloads without returnType
 * send the call untyped with a null returnType, and the void overload discards the wrapper's
 * result.
 */
package com.jallerel.rainbow.core.invoke;

import com.jallerel.rainbow.core.client.ServiceManager;
import com.jallerel.rainbow.core.handler.ClientMessageHandler;
import com.jallerel.rainbow.core.invoke.wrapper.ReturnWrapper;
import com.jallerel.rainbow.core.loadbalance.LoadBalancer;
import com.jallerel.rainbow.core.util.SeqGenerator;

import java.util.concurrent.TimeoutException;

public class RemoteUriInvoker extends RemoteInvoker implements IRemoteUriInvoker {



    public RemoteUriInvoker(ServiceManager serviceManager, SeqGenerator seqGenerator, LoadBalancer loadBalancer, ClientMessageHandler messageHandler) {
        super(serviceManager, seqGenerator, loadBalancer, messageHandler);
    }


    @Override
    public <Done, Return> Return invoke(String uri, Object params, long timeout,
                                        ReturnWrapper<Done, Return> returnWrapper) {
        int methodHash = getMethodHash(uri);
        return invoke(methodHash, false, null, params, timeout, returnWrapper);
    }

    public <T, Return> void invoke(String uri, Object params, long timeout, ReturnWrapper<T, Return> returnWrapper,
                                            Class<T> returnType) {
        int methodHash = getMethodHash(uri);
        invoke(methodHash, true, returnType, params, timeout, returnWrapper);
    }


    private int getMethodHash(String uri) {
        // String.split drops trailing empty parts. So "hello." yields one part and is rejected,
        // ".world" yields two and is accepted, and "a.b.c" yields three and is rejected.
        String[] sidAndCid = uri.split("\\.");
        if (sidAndCid.length != 2) {
            throw new IllegalArgumentException("错误的uri:" + uri);
        }
        // Example: "hello.world" is sent as "world".hashCode().
        return sidAndCid[1].hashCode();
    }

    @Override
    public Object invoke(String uri, Object params, long timeout) {
        int methodHash = getMethodHash(uri);
        return invoke(methodHash, false, null, params, timeout);
    }



    public <T> T invoke(String uri, Object params, long timeout, Class<T> returnType) throws TimeoutException {
        int methodHash = getMethodHash(uri);
        return invoke(methodHash, true, returnType, params, timeout);
    }



}
