/*
 * Network transport that listens or connects, reporting session events to registered hooks.
 */
package com.jallerel.rainbow.core.transport;

public interface RainbowTransport {
    void registerTransportHook(TransportHook hook);

    RainbowSession connect(String host, int port);

    RainbowSession listen(String host, int port);

    byte socketType();

    String schema();
}
