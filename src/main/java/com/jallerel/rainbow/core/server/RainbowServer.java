/*
 * Assembles a server from its options and brings it online. The constructor builds a message
 * handler over the configured serializers, method mapping and thread pool, and a session manager
 * that feeds it. start() opens the listening session first. It then registers the session manager
 * as the transport hook and publishes every configured service to the registry. If either of those
 * later steps fails, start() closes the listener and rethrows.
 */
package com.jallerel.rainbow.core.server;

import com.jallerel.rainbow.core.context.bean.ServiceDeffer;
import com.jallerel.rainbow.core.context.mapping.ProMethodMapping;
import com.jallerel.rainbow.core.handler.ServerMessageHandler;
import com.jallerel.rainbow.core.registry.RegistryNode;
import com.jallerel.rainbow.core.transport.RainbowSession;
import com.jallerel.rainbow.core.transport.RainbowTransport;
import com.jallerel.rainbow.core.transport.SMasterSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RainbowServer {

    private final Logger log = LoggerFactory.getLogger(RainbowServer.class);

    private RainbowServerOptions options;

    private RainbowTransport transport;
    private ServerSessionManager sessionManager;
    private ProMethodMapping methodMapping;
    private ServerMessageHandler messageHandler;
    private String group;

    public RainbowServer(RainbowServerOptions options) {
        this.options = options;
        this.group = options.getGroup();
        this.transport = options.getTransport();
        this.methodMapping = options.getMethodMapping();
        this.messageHandler = new ServerMessageHandler(
                options.getSerializers(),
                methodMapping,
                options.getThreadPool());
        this.sessionManager = new ServerSessionManager(this.messageHandler);
    }

    public void start() {
        RainbowSession sMasterSession = transport.listen(options.getBindHost(), options.getPort());
        log.info("up server is started on {}:{}", options.getBindHost(), options.getPort());
        try {
            transport.registerTransportHook(sessionManager);
            registerServices(options.getServiceDeffers());
        } catch (Exception e) {
            // Closing requires the result of the transport's listen to be an SMasterSession;
            // otherwise the cast itself throws.
            log.error("server start error,close channel {}", sMasterSession, e);
            ((SMasterSession) sMasterSession).closeServer();
            throw e;
        }
    }

    public void registerServices(List<ServiceDeffer> serviceDeffers) {
        for (ServiceDeffer deffer : serviceDeffers) {
            // Each service gets its own node built from the transport schema, the advertised
            // localHost (not the bind address) and the listening port. The node is registered
            // under the server's group with status "ok".
            final RegistryNode registryNode = new RegistryNode(
                    options.getTransport().schema(), options.getLocalHost(), options.getPort());
            options.getRegistry().registerService(group, deffer.getServiceName(), registryNode,
                    deffer.getVersion(), "ok");
            log.info("registry service node success,{}", registryNode);
        }
    }

}
