/*
 * Tracks live transport sessions by id and routes incoming data to the server's message handler.
 * The transport calls newActiveSession when a connection opens, receiveData for each inbound
 * buffer and closedSession when the connection ends. Data is forwarded only for ids present in the
 * map.
 */
package com.jallerel.rainbow.core.server;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.handler.ServerMessageHandler;
import com.jallerel.rainbow.core.transport.RainbowSession;
import com.jallerel.rainbow.core.transport.TransportHook;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerSessionManager implements TransportHook {
    private static final Logger log = LoggerFactory.getLogger(ServerSessionManager.class);

    /**
     * A concurrent map lets open, close and receive callbacks touch it from different threads.
     */
    private final ConcurrentHashMap<String, RainbowSession> sessionMap = new ConcurrentHashMap<>();
    private ServerMessageHandler messageHandler;

    public ServerSessionManager(ServerMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public void newActiveSession(RainbowSession session) {
        if (log.isDebugEnabled()) {
            log.debug("up+ new session created:{}", session.toString());
        }
        sessionMap.put(session.sessionId(), session);
    }

    @Override
    public void closedSession(String sessionId) {
        // An unknown id removes nothing and logs a null session.
        RainbowSession session = sessionMap.remove(sessionId);
        if (log.isDebugEnabled()) {
            log.debug("down- session is closed:{}", session);
        }
    }

    @Override
    public void receiveData(String sessionId, RPCBuf buf) {
        RainbowSession session = sessionMap.get(sessionId);
        // Data for an unregistered or already closed session is logged and dropped.
        if (session == null) {
            log.warn("why session is null ?");
        } else {
            if (log.isDebugEnabled()) {
                log.debug("received message from session:{}", session);
            }
            messageHandler.messageReceived(session, buf);
        }
    }
}
