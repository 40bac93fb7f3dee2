/*
 * Keeps the sessions open to one service name and version. A list feeds the load balancer, a
 * concurrent map finds sessions by id, and a hold list keeps sessions moved out by
 * removeSessionToHold. Adding writes to both the list and the map. The removal paths differ:
 * removeSessionByHost clears both, while removeSession and removeSessionToHold clear only the
 * list.
 */
package com.jallerel.rainbow.core.client;

import com.jallerel.rainbow.core.loadbalance.LoadBalancer;
import com.jallerel.rainbow.core.transport.RainbowSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceManager {
    private static final Logger log = LoggerFactory.getLogger(ServiceManager.class);
    private String serviceName;
    private byte version;
    /**
     * Computed once from the name in the constructor. A later name change cannot happen, since
     * there is no setter.
     */
    private int serviceHash;
    private List<RainbowSession> sessions = new ArrayList<>();
    private ConcurrentHashMap<String, RainbowSession> cache = new ConcurrentHashMap<>();
    private List<RainbowSession> holdList = new ArrayList<>();

    public ServiceManager(String serviceName, byte version) {
        this.serviceName = serviceName;
        this.version = version;
        this.serviceHash = this.serviceName.hashCode();
    }

    /**
     * The list append has no duplicate check, so adding the same session twice puts it in the list
     * twice, which gives it two slots for the balancer. The map keeps one entry per id, and the
     * later add wins.
     */
    public void addSession(RainbowSession session) {
        this.sessions.add(session);
        this.cache.put(session.sessionId(), session);
        if (log.isDebugEnabled()) {
            log.debug("add session {} for service {}", session, this);
        }
    }

    /**
     * Drops the session from the balancing list only. The id map keeps the entry, so
     * getSession(sessionId) still returns it afterwards. For an unknown id, the lookup yields
     * null, the list is unchanged and null is returned.
     */
    public RainbowSession removeSession(String sessionId) {
        RainbowSession session = this.cache.get(sessionId);
        this.sessions.remove(session);
        if (log.isDebugEnabled()) {
            log.debug("remove session {} for service {}", session, this);
        }
        return session;
    }

    /**
     * Matches on the local address and throws NoSuchElementException when no session matches. The
     * session leaves both the list and the id map.
     */
    public RainbowSession removeSessionByHost(String host) {
        RainbowSession session = this.sessions.stream().filter(session1 -> {
            return session1.getLocalAddress().equals(host);
        }).findAny().get();
        this.sessions.remove(session);
        this.cache.remove(session.sessionId());
        return session;
    }

    /**
     * Matches on the remote address, unlike removeSessionByHost, and returns the first match in
     * insertion order. Returns null when nothing matches.
     */
    public RainbowSession getSessionByHost(String host) {
        for (RainbowSession session : this.sessions) {
            if (session.getRemoteAddress().equals(host)) {
                return session;
            }
        }
        return null;
    }

    /**
     * Goes through removeSession, so the session stays reachable by id in the map while it sits in
     * the hold list.
     */
    public RainbowSession removeSessionToHold(String sessionId) {
        RainbowSession session = removeSession(sessionId);
        this.holdList.add(session);
        if (log.isDebugEnabled()) {
            log.debug("remove session {} to hold,current hold list size:{}", session, this.holdList.size());
        }
        return session;
    }

    /**
     * Hands the balancer the live list itself, so the choice reflects every add and remove made so
     * far.
     */
    public RainbowSession selectOne(LoadBalancer loadBalancer) {
        if (log.isDebugEnabled()) {
            log.debug("call service node by loadBalancer {}", loadBalancer);
        }
        return loadBalancer.getOne(this.sessions);
    }

    public String getServiceName() {
        return serviceName;
    }

    public byte getVersion() {
        return version;
    }

    public RainbowSession getSession(String sessionId) {
        return cache.get(sessionId);
    }

    public int getServiceHash() {
        return serviceHash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ServiceManager{");
        sb.append("serviceName='").append(serviceName).append('\'');
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}
