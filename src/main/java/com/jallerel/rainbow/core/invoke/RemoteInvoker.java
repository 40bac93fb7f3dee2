/*
 * Builds and sends a remote call. The load balancer picks a session, and params are serialized and
 * framed with a header that carries the service hash, version and a fresh sequence id. A
 * PendingTask is then registered with the message handler under that id. Results come back through
 * a ReturnWrapper, which the caller either supplies or leaves to be chosen by return type from a
 * prototype list and copied with newInstance. Asyncable wrappers hand out their return value
 * before the write; others are read after it.
 */
package com.jallerel.rainbow.core.invoke;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.client.ServiceManager;
import com.jallerel.rainbow.core.handler.ClientMessageHandler;
import com.jallerel.rainbow.core.invoke.wrapper.AsyncReturnWrapper;
import com.jallerel.rainbow.core.invoke.wrapper.AsyncableReturnWrapper;
import com.jallerel.rainbow.core.invoke.wrapper.CompletableFutureReturnWrapper;
import com.jallerel.rainbow.core.invoke.wrapper.ReturnWrapper;
import com.jallerel.rainbow.core.invoke.wrapper.RxJavaReturnWrapper;
import com.jallerel.rainbow.core.invoke.wrapper.SyncReturnWrapper;
import com.jallerel.rainbow.core.loadbalance.LoadBalancer;
import com.jallerel.rainbow.core.protocol.ACKType;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.protocol.codec.FuncRequest;
import com.jallerel.rainbow.core.protocol.codec.HashURIRequestPayloadCodec;
import com.jallerel.rainbow.core.protocol.codec.PayloadCodec;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.serialize.impl.KryoSerializer;
import com.jallerel.rainbow.core.transport.RainbowSession;
import com.jallerel.rainbow.core.util.Constant;
import com.jallerel.rainbow.core.util.SeqGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteInvoker implements IRemoteInvoker {

    protected LoadBalancer loadBalancer;

    protected SeqGenerator seqGenerator;

    /**
     * This is the default serializer, and its flag() travels in every request; setSerializer
     * replaces it for later calls.
     */
    protected RainbowSerializer serializer = new KryoSerializer();

    protected ServiceManager serviceManager;

    private String serviceName;

    /**
     * Computed once from the constructor's manager; setServiceManager does not refresh this,
     * serviceName or version.
     */
    private int serviceHash;

    protected ClientMessageHandler messageHandler;

    private byte version;

    protected PayloadCodec<FuncRequest, FuncRequest> payloadCodec = new HashURIRequestPayloadCodec();


    /**
     * The order of this list matters, because the wrapper search in the wrapperless invoke keeps
     * the last match.
     */
    protected final List<ReturnWrapper> returnWrappers = new ArrayList<ReturnWrapper>();

    /**
     * Caches the chosen prototype wrapper for each return type. HashMap accepts a null key, so
     * untyped calls with a null returnType are cached as well.
     */
    private final Map<Class<?>, ReturnWrapper> returnWrapperMap = Collections.synchronizedMap(new HashMap<Class<?>, ReturnWrapper>());

    public RemoteInvoker(ServiceManager serviceManager, SeqGenerator seqGenerator, LoadBalancer loadBalancer, ClientMessageHandler messageHandler) {
        this.serviceManager = serviceManager;
        this.seqGenerator = seqGenerator;
        this.version = serviceManager.getVersion();
        this.loadBalancer = loadBalancer;
        this.serviceName = serviceManager.getServiceName();
        this.serviceHash = serviceName.hashCode();
        this.messageHandler = messageHandler;
        initReturnWrappers();
    }

    protected void initReturnWrappers() {
        returnWrappers.add(new PromiseReturnWrapper());
        returnWrappers.add(new RxJavaReturnWrapper());
        returnWrappers.add(new AsyncReturnWrapper());
        returnWrappers.add(new CompletableFutureReturnWrapper());
        returnWrappers.add(new SyncReturnWrapper(returnWrappers));
    }


    @Override
    public <Return, Done> Return invoke(int methodHash, boolean hasReturnType, Class<Done> returnType, Object params,
                                              long timeout, ReturnWrapper<Done, Return> returnWrapper) {
        // Asyncable wrappers return their handle first, but the write in finally still runs before
        // control leaves. If the write throws, for example when there is no session, that
        // exception replaces the return value.
        if (returnWrapper instanceof AsyncableReturnWrapper) {
            try {
                return returnWrapper.get(timeout);
            } finally {
                writeMessage(methodHash, hasReturnType, returnType, params, timeout, returnWrapper);
            }
        } else {
            // Other wrappers send the request first and then read the result through get(timeout).
            writeMessage(methodHash, hasReturnType, returnType, params, timeout, returnWrapper);
            return returnWrapper.get(timeout);
        }
    }

    private <Return, Done> void writeMessage(int methodHash, boolean hasReturnType, Class<Done> returnType,
                                             Object params, long timeout, ReturnWrapper<Done, Return> returnWrapper) {
        // A null session means no server node is available, and the call fails before any task is
        // registered.
        RainbowSession session = serviceManager.selectOne(loadBalancer);
        if (session == null) {
            throw new NullPointerException("no server node found for service " + serviceName + "->" + version);
        }
        StandardHeader header = new StandardHeader();
        header.setSign(Constant.Protocol.RAINBOW_PRO);
        header.setSid(serviceHash);
        header.setAckType((byte) ACKType.NONE.ordinal());
        header.setVersion(version);
        // Each call gets a new sequence id, and header.seqId() below returns the same value as the
        // PendingTask key.
        header.setSeqId(seqGenerator.gen());
        byte[] args = serializer.encode(params);
        FuncRequest request = new FuncRequest(serviceHash, methodHash,
                hasReturnType, returnType, serializer.flag(), args);
        RPCBuf buf = payloadCodec.code(session, header, request);
        // The task is registered with the message handler before the write, so it already exists
        // when the buffer goes out.
        PendingTask task = new PendingTask(System.currentTimeMillis(), header.seqId(), returnWrapper, timeout, returnType);
        messageHandler.addTask(header.seqId(), task);
        session.write(buf);
    }


    @SuppressWarnings("unchecked")
    @Override
    public <Done> Done invoke(int methodHash, boolean hasReturnType, Class<Done> returnType, Object params,
                              long timeout) {
        // Looks up the wrapper for returnType. On a miss every wrapper is checked, and because the
        // loop does not stop early, the last supporting one in list order is cached.
        ReturnWrapper returnWrapper = returnWrapperMap.get(returnType);
        if (returnWrapper == null) {
            for (ReturnWrapper wrapper : returnWrappers) {
                if (wrapper.support(returnType)) {
                    returnWrapper = wrapper;
                    returnWrapperMap.put(returnType, wrapper);
                }
            }
        }
        // The cached entry is a prototype, so newInstance gives each call its own wrapper state.
        // If no wrapper supports returnType, returnWrapper is still null here and this line throws
        // NullPointerException.
        returnWrapper = returnWrapper.newInstance();
        return (Done) invoke(methodHash, hasReturnType, returnType, params, timeout, returnWrapper);
    }

    public RemoteInvoker setLoadBalancer(LoadBalancer loadBalancer) {
        this.loadBalancer = loadBalancer;
        return this;
    }

    public RemoteInvoker setSeqGenerator(SeqGenerator seqGenerator) {
        this.seqGenerator = seqGenerator;
        return this;
    }

    public RemoteInvoker setSerializer(RainbowSerializer serializer) {
        this.serializer = serializer;
        return this;
    }

    public RemoteInvoker setServiceManager(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        return this;
    }

    public RemoteInvoker setMessageHandler(ClientMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
        return this;
    }

    public RemoteInvoker setPayloadCodec(PayloadCodec<FuncRequest, FuncRequest> payloadCodec) {
        this.payloadCodec = payloadCodec;
        return this;
    }
}
