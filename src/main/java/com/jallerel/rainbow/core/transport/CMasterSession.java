/*
 * Client-side session that can disconnect from its server.
 */
package com.jallerel.rainbow.core.transport;

public interface CMasterSession extends RainbowSession {
    void disconnectServer();
}
