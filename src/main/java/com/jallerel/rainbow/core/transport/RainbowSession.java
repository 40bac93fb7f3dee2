/*
 * One transport connection: identity, addresses, liveness, writing buffers and allocating them.
 */
package com.jallerel.rainbow.core.transport;

import com.jallerel.rainbow.core.buffer.RPCBuf;

public interface RainbowSession {
    String sessionId();
    String getLocalAddress();
    String getRemoteAddress();
    boolean isActive();
    void write(RPCBuf buf);
    RPCBuf buffer(int size);
}
