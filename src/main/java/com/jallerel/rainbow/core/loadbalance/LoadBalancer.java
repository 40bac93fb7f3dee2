/*
 * Strategy for choosing one session from a list of candidate nodes.
 */
package com.jallerel.rainbow.core.loadbalance;

import com.jallerel.rainbow.core.transport.RainbowSession;

import java.util.List;

public interface LoadBalancer {

    RainbowSession getOne(List<RainbowSession> nodes);

}
