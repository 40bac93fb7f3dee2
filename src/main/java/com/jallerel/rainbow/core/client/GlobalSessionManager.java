/*
 * Keeps the client's connections to remote service nodes, grouped per service name and version,
 * and reacts to registry and transport events. A registry online event opens a connection and
 * files it under its service's manager, while offline events and closed connections remove and
 * disconnect it. Incoming data is matched to its session by id and handed to the message handler.
 * A manager must exist for a service before sessions can be added to it.
 */
package com.jallerel.rainbow.core.client;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.handler.MessageHandler;
import com.jallerel.rainbow.core.invoke.PendingTask;
import com.jallerel.rainbow.core.registry.RainbowRegistry;
import com.jallerel.rainbow.core.registry.RegistryHook;
import com.jallerel.rainbow.core.transport.CMasterSession;
import com.jallerel.rainbow.core.transport.RainbowSession;
import com.jallerel.rainbow.core.transport.RainbowTransport;
import com.jallerel.rainbow.core.transport.TransportHook;
import com.jallerel.rainbow.core.util.StringHelper;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalSessionManager implements TransportHook, RegistryHook {

    private final static Logger log = LoggerFactory.getLogger(GlobalSessionManager.class);

    /**
     * Service managers keyed by group, service name and version joined with dots.
     */
    private final ConcurrentHashMap<String, ServiceManager> managers = new ConcurrentHashMap<>();
    /**
     * Owning manager per session id, so a closed session can be removed from its service.
     */
    private final ConcurrentHashMap<String, ServiceManager> managerCache = new ConcurrentHashMap<>();
    /**
     * Every added session by id, used to route incoming data and to disconnect all sessions on
     * shutdown.
     */
    private final ConcurrentHashMap<String, RainbowSession> sessionCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, PendingTask> taskMap = new ConcurrentHashMap<>(1000);
    private RainbowRegistry registry;
    private RainbowTransport transport;
    private MessageHandler messageHandler;

    private String group;

    public GlobalSessionManager(String group, RainbowRegistry registry, RainbowTransport transport, MessageHandler messageHandler) {
        this.group = group;
        this.registry = registry;
        // Registers itself with the registry so the registry can call back the RegistryHook
        // methods below.
        this.registry.registerHook(this);
        this.transport = transport;
        this.messageHandler = messageHandler;
    }

    public ServiceManager newServiceSessionManager(String serviceName, byte version) {
        String key = StringHelper.join(group, ".", serviceName, ".", version);
        ServiceManager serviceManager = new ServiceManager(serviceName, version);
        // A second call with the same service and version replaces the earlier manager, then
        // starts a registry watch for that service.
        managers.put(key, serviceManager);
        registry.watchServiceChange(group, serviceName, version);
        log.info("watch service {}->{}", serviceName, version);
        return serviceManager;
    }

    public ServiceManager getServiceManager(String serviceName, byte version) {
        String key = StringHelper.join(group, ".", serviceName, ".", version);
        return managers.get(key);
    }

    public void addServiceSession(String serviceName, byte version, RainbowSession session) {
        String key = StringHelper.join(group, ".", serviceName, ".", version);
        ServiceManager manager = managers.get(key);
        // Fails with a NullPointerException unless newServiceSessionManager created the manager
        // first.
        manager.addSession(session);
        managerCache.put(session.sessionId(), manager);
        sessionCache.put(session.sessionId(), session);
        log.info("up+ new session {} for service:{}", session, manager);
    }

    public void addServiceSession(ServiceManager serviceManager, RainbowSession session) {
        addServiceSession(serviceManager.getServiceName(), serviceManager.getVersion(), session);
    }

    public void closeAllSession() {
        // Each cached session is cast to CMasterSession and disconnected, and the caches are left
        // as they are.
        for (String key : sessionCache.keySet()) {
            RainbowSession session = sessionCache.get(key);
            ((CMasterSession) session).disconnectServer();
        }
    }

    public RainbowSession getServiceSessionByHost(String serviceName, byte version, String host) {
        String key = StringHelper.join(group, ".", serviceName, ".", version);
        ServiceManager manager = managers.get(key);
        // An unknown service and version gives null with a warning rather than an exception.
        if (manager == null) {
            log.warn("serivce manager is not found {}->{}", serviceName, version);
            return null;
        }
        return manager.getSessionByHost(host);
    }

    public RainbowSession getSession(String sessionId) {
        return sessionCache.get(sessionId);
    }

    public void addPendingTask(long seqId, PendingTask task) {
        taskMap.put(seqId, task);
    }


    @Override
    public void newActiveSession(RainbowSession session) {
        // This hook only logs a warning and keeps nothing.
        log.warn("客户端不能通过此方法添加session");
    }

    @Override
    public void closedSession(String sessionId) {
        // Session ids without a manager are only logged; otherwise the session is removed from its
        // manager, disconnected and dropped from the session cache.
        ServiceManager manager = managerCache.get(sessionId);
        if (manager != null) {
            RainbowSession session = manager.removeSession(sessionId);
            ((CMasterSession) session).disconnectServer();
            log.info("down- remove session:{} for service:{}", session, manager);
            sessionCache.remove(sessionId);
        } else {
            log.warn("err no service manager found for session {}", sessionId);
        }
    }

    @Override
    public void receiveData(String sessionId, RPCBuf data) {
        RainbowSession session = getSession(sessionId);
        // An id that is not in the cache passes a null session to the handler.
        messageHandler.messageReceived(session, data);
    }

    @Override
    public void serviceOnline(String serviceName, String address, byte version) {
        log.info("online new service {}-{} host:{}", serviceName, version, address);
        try {
            String[] a = address.split(":");
            RainbowSession session = transport.connect(a[0], Integer.valueOf(a[1]));
            if (session.isActive()) {
                log.info("socket connect {} success", address);
                addServiceSession(serviceName, version, session);
            }
        } catch (Exception e) {
            log.error("socket connect {} failed", address, e);
        }
    }

    @Override
    public void serviceOffline(String serviceName, String address, byte version) {
        // The full address string is used as the host for the lookup, and closing then goes
        // through closedSession.
        RainbowSession session = getServiceSessionByHost(serviceName, version, address);
        if (session == null) {
            log.warn("service session is not found {}-{},host:{}", serviceName, version, address);
        } else {
            closedSession(session.sessionId());
            log.info("service session is closed {}-{},host:{}", serviceName, version, address);
        }
    }

    /**
     * Registry errors are ignored.
     */
    @Override
    public void registryError(Throwable throwable) {

    }
}
