/*
 * Tests ServiceManager's session choice through LoadBalancer implementations and its removal of a
 * session by host. A helper fills a fresh manager with two sessions, "a" and "b", calls selectOne
 * repeatedly and collects the distinct session ids that come back. The tests then compare how many
 * different sessions a balancer reached.
 */
package com.jallerel.rainbow.core.loadbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallerel.rainbow.core.client.ServiceManager;
import com.jallerel.rainbow.core.loadbalance.impl.RandomLoadBalancer;
import com.jallerel.rainbow.core.loadbalance.impl.RoundRobinLoadBalancer;
import com.jallerel.rainbow.transport.netty.NettySession;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class LoadBalancerTest {

    private static Set<String> picked(LoadBalancer loadBalancer, int calls) {
        ServiceManager manager = new ServiceManager("helloService", (byte) 1);
        for (String id : new String[]{"a", "b"}) {
            // The session gets a null argument and only an id, so no network connection is
            // involved.
            NettySession session = new NettySession(null);
            session.setSessionId(id);
            manager.addSession(session);
        }
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < calls; i++) {
            ids.add(manager.selectOne(loadBalancer).sessionId());
        }
        return ids;
    }

    @Test
    public void bothBalancersSpreadCallsOverTheSessions() {
        // Round robin must alternate, so two calls are enough to reach both sessions.
        assertEquals(2, picked(new RoundRobinLoadBalancer(), 2).size());
        // If each pick were an even coin toss, 200 calls would miss a session with odds of 2 in
        // 2^200, so this check does not fail by chance.
        assertEquals(2, picked(new RandomLoadBalancer(), 200).size());
    }

    @Test
    public void aSessionRemovedByHostIsPickedNoMore() {
        ServiceManager manager = new ServiceManager("helloService", (byte) 1);
        // getLocalAddress is overridden so that removeSessionByHost has an address to match
        // without a live connection.
        NettySession session = new NettySession(null) {
            @Override
            public String getLocalAddress() {
                return "127.0.0.1";
            }
        };
        session.setSessionId("a");
        manager.addSession(session);
        assertEquals(session, manager.removeSessionByHost("127.0.0.1"));
        assertNull(manager.getSession("a"));
        // This balancer returns null for an empty list, so selectOne must also give null once the
        // only session is gone.
        assertNull(manager.selectOne(nodes -> nodes.isEmpty() ? null : nodes.get(0)));
    }
}
