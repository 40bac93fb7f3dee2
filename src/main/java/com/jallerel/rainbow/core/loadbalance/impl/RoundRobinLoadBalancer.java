/*
 * Cycles through the given sessions in order using one counter shared across calls. An empty list
 * returns null.
 */
package com.jallerel.rainbow.core.loadbalance.impl;

import com.jallerel.rainbow.core.loadbalance.LoadBalancer;
import com.jallerel.rainbow.core.transport.RainbowSession;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class RoundRobinLoadBalancer implements LoadBalancer {

    private AtomicLong rounder = new AtomicLong(0);

    @Override
    public RainbowSession getOne(List<RainbowSession> nodes) {
        int size = nodes.size();
        if (size == 0) {
            return null;
        }
        // The counter increments atomically on each call, so with three nodes successive calls
        // pick 0, 1, 2, 0. The remainder is below size, so it fits in an int.
        int idx = (int) (rounder.getAndIncrement() % size);
        RainbowSession session = nodes.get(idx);
        return session;
    }
}
