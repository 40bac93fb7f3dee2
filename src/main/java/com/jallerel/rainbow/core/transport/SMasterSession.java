/*
 * Listening session on the server, whose close shuts the whole server down.
 */
package com.jallerel.rainbow.core.transport;

public interface SMasterSession extends RainbowSession {
    void closeServer();
}
