/*
 * Executes incoming RPC requests on the server and writes their replies. messageReceived decodes
 * the header and request on the calling thread and releases the frame. It looks up the target
 * through ProMethodMapping by URI and header version and checks the serializer index, answering
 * with an error reply when either check fails. The call itself runs on the thread pool: arguments
 * are decoded, the method is invoked, and the result goes to a return value handler that writes
 * the reply. writeError builds error replies encoded with the string serializer.
 */
package com.jallerel.rainbow.core.handler;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.context.bean.ProMethod;
import com.jallerel.rainbow.core.context.mapping.ProMethodMapping;
import com.jallerel.rainbow.core.exception.ReturnValueNotSupportException;
import com.jallerel.rainbow.core.handler.result.CompletableReturnValueHandler;
import com.jallerel.rainbow.core.handler.result.PromiseAsyncReturnValueHandler;
import com.jallerel.rainbow.core.handler.result.ReturnValueHandler;
import com.jallerel.rainbow.core.handler.result.ReturnValueHandlerProcessor;
import com.jallerel.rainbow.core.handler.result.RxjavaAsyncReturnValueHandler;
import com.jallerel.rainbow.core.protocol.ResultType;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.protocol.codec.FuncRequest;
import com.jallerel.rainbow.core.protocol.codec.FuncResponse;
import com.jallerel.rainbow.core.protocol.codec.HashURIRequestPayloadCodec;
import com.jallerel.rainbow.core.protocol.codec.PayloadCodec;
import com.jallerel.rainbow.core.protocol.codec.ResponsePayloadCodec;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.serialize.impl.StringSerializer;
import com.jallerel.rainbow.core.transport.RainbowSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerMessageHandler implements MessageHandler {

    private static final Logger log = LoggerFactory.getLogger(ServerMessageHandler.class);

    private final RainbowSerializer[] serializers;
    private final StringSerializer stringSerializer;
    private final PayloadCodec<FuncRequest, FuncRequest> codec;
    private final ProMethodMapping methodMapping;
    private final AbstractExecutorService threadPool;
    private final ResponsePayloadCodec responseCodec;

    /**
     * Handlers are tried in list order and the first whose support accepts the result is used, so
     * the order set in initReturnValueHandlers decides precedence.
     */
    private final List<ReturnValueHandler> returnValueHandlers = new ArrayList<>();
    private final Map<ProMethod, ReturnValueHandler> returnValueHandlerMap = new ConcurrentHashMap<>();

    public ServerMessageHandler(RainbowSerializer[] serializers,
                                ProMethodMapping methodMapping,
                                AbstractExecutorService threadPool) {
        this.serializers = serializers;
        this.codec = new HashURIRequestPayloadCodec();
        this.methodMapping = methodMapping;
        this.threadPool = threadPool;
        this.responseCodec = new ResponsePayloadCodec();
        // The serializer at index StringSerializer.SERIALIZE_TYPE must be a StringSerializer, or
        // this cast throws ClassCastException; writeError relies on it.
        this.stringSerializer = (StringSerializer) serializers[StringSerializer.SERIALIZE_TYPE];
        initReturnValueHandlers();
    }

    protected void initReturnValueHandlers() {
        returnValueHandlers.add(new PromiseAsyncReturnValueHandler(serializers, responseCodec));
        returnValueHandlers.add(new RxjavaAsyncReturnValueHandler(serializers, responseCodec));
        returnValueHandlers.add(new CompletableReturnValueHandler(serializers, responseCodec));
        // ReturnValueHandlerProcessor is added last and is given this same list, which already
        // holds the three handlers before it.
        returnValueHandlers.add(new ReturnValueHandlerProcessor(serializers, responseCodec, returnValueHandlers));
    }

    @Override
    public void messageReceived(final RainbowSession session, RPCBuf rpcBuf) {
        if (log.isDebugEnabled()) {
            log.debug("receive message from {}", session);
        }
        StandardHeader header = StandardHeader.read(rpcBuf);
        if (log.isDebugEnabled()) {
            log.debug("receive message header : {}", header);
        }
        final FuncRequest request = codec.decode(header, rpcBuf);
        // the request is copied out, so the frame is released here
        rpcBuf.clear();
        // The lookup key is the request URI plus the header's version, matching the keys
        // ProMethodMapping stored; an unknown pair yields null.
        ProMethod method = methodMapping.getRPCMethod(request.uri, header.version());
        if (method == null) {
            writeError(session, header, request, "方法不存在:" + request.uri);
            return;
        }
        // Checking here, before the pool task, means the task can index serializers without
        // meeting an out-of-range index or a null entry.
        if (request.serializer < 0 || request.serializer >= serializers.length
                || serializers[request.serializer] == null) {
            writeError(session, header, request, "不支持的序列化方式:" + request.serializer);
            return;
        }
        threadPool.execute(() -> {
            RainbowSerializer serializer = serializers[request.serializer];
            Object result;
            final byte[] argsBody = request.params;
            if (method.hasParameters()) {
                // The array is sized to getParamTypes().length, so when the body is empty every
                // argument is passed as null; a non-empty body replaces it with the decoded array.
                Object[] args = new Object[method.getParamTypes().length];
                try {
                    if (argsBody != null && argsBody.length > 0) {
                        args = (Object[]) serializer.decode(argsBody, Object[].class);
                    }
                    result = method.invokeMethod(args);
                } catch (Exception e) {
                    e.printStackTrace();
                    writeError(session, header, request, "方法执行失败:" + e.toString());
                    return;
                }
            } else {
                try {
                    // Methods without parameters are invoked with a null argument array.
                    result = method.invokeMethod(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    writeError(session, header, request, "方法执行失败:" + e.toString());
                    return;
                }
            }
            // The handler is chosen from the first call's result and cached per method. Later
            // calls reuse it whatever they return. The map is safe for the pool's threads.
            ReturnValueHandler returnValueHandler = returnValueHandlerMap.get(method);
            if (returnValueHandler == null) {
                for (ReturnValueHandler handler : returnValueHandlers) {
                    if (handler.support(result, method)) {
                        returnValueHandler = handler;
                        returnValueHandlerMap.put(method, handler);
                        break;
                    }
                }
                // This exception is thrown on the pool thread, and no reply is written for the
                // request here.
                if (returnValueHandler == null) {
                    throw new ReturnValueNotSupportException();
                }
            }
            if (log.isDebugEnabled()) {
                log.debug("use return value handler {}", returnValueHandler);
            }
            // The request's own serializer is handed to the handler along with the raw result.
            returnValueHandler.handle(session, request, header, method, serializer, result);
        });
    }

    protected void writeError(RainbowSession session, StandardHeader header, FuncRequest request, String errorMessage) {
        FuncResponse response = new FuncResponse();
        response.hasReturnType = !request.hasReturnType;
        // Error replies always use the string serializer's flag and a String return type, whatever
        // serializer the request named; resultType ERROR is what the client checks to read the
        // body as error text.
        response.serializer = stringSerializer.flag();
        response.returnType = String.class;
        response.result = stringSerializer.encode(errorMessage);
        response.resultType = ResultType.ERROR;
        RPCBuf buf = responseCodec.code(session, header, response);
        session.write(buf);
    }
}
