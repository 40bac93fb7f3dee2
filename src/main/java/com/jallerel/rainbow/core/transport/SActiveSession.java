/*
 * Server-side accepted session that can be closed on its own.
 */
package com.jallerel.rainbow.core.transport;

public interface SActiveSession extends RainbowSession {
    void closeSession();
}
