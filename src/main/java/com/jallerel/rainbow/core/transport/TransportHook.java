/*
 * Callbacks a transport invokes when a session opens, when it closes and when data arrives.
 */
package com.jallerel.rainbow.core.transport;

import com.jallerel.rainbow.core.buffer.RPCBuf;

public interface TransportHook {
    void newActiveSession(RainbowSession session);
    void closedSession(String sessionId);
    void receiveData(String sessionId, RPCBuf buf);
}
