/*
 * Picks a session uniformly at random from the given list.
 */
package com.jallerel.rainbow.core.loadbalance.impl;

import com.jallerel.rainbow.core.loadbalance.LoadBalancer;
import com.jallerel.rainbow.core.transport.RainbowSession;

import java.util.List;

public class RandomLoadBalancer implements LoadBalancer {

    @Override
    public RainbowSession getOne(List<RainbowSession> nodes) {
        int size = nodes.size();
        // Math.random is below 1, so the index stays below size. An empty list gives index 0, and
        // get then throws.
        int node = (int) (Math.random()*size);
        return nodes.get(node);
    }
}
