/*
 * Matches server responses to the client's pending calls and fails calls that wait too long.
 * Callers register a PendingTask by sequence id with addTask. messageReceived decodes each
 * response on the supplied pool, claims the task by removing it from the map, and completes its
 * return wrapper with a result or an error. A checker loop on a separate single thread takes tasks
 * from a delay queue as their delays expire and fails any not yet marked done with a
 * TimeoutException. The map, queue and checker thread are static, so every instance shares them.
 */
package com.jallerel.rainbow.core.handler;

import com.jallerel.rainbow.core.buffer.RPCBuf;
import com.jallerel.rainbow.core.exception.RPCException;
import com.jallerel.rainbow.core.invoke.PendingTask;
import com.jallerel.rainbow.core.protocol.ResultType;
import com.jallerel.rainbow.core.protocol.StandardHeader;
import com.jallerel.rainbow.core.protocol.codec.FuncResponse;
import com.jallerel.rainbow.core.protocol.codec.PayloadCodec;
import com.jallerel.rainbow.core.protocol.codec.ResponsePayloadCodec;
import com.jallerel.rainbow.core.serialize.RainbowSerializer;
import com.jallerel.rainbow.core.transport.RainbowSession;

import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientMessageHandler implements MessageHandler {

    private static final Logger log = LoggerFactory.getLogger(ClientMessageHandler.class);

    /**
     * Holds calls still awaiting a response, keyed by sequence id; ConcurrentHashMap lets pool
     * threads and the checker remove entries concurrently.
     */
    private static final Map<Long, PendingTask> taskMap = new ConcurrentHashMap<>(1000);
    /**
     * DelayQueue.take hands out a task only after its delay has expired, which bounds each call's
     * wait; PendingTask must implement Delayed to be stored here.
     */
    private static final DelayQueue<PendingTask> taskQueue = new DelayQueue<>();
    private static final ExecutorService taskThread = Executors.newFixedThreadPool(1);

    private RainbowSerializer[] serializers;
    private PayloadCodec<FuncResponse, FuncResponse> payloadCodec;
    private AbstractExecutorService threadPool;

    public ClientMessageHandler(RainbowSerializer[] serializers, AbstractExecutorService threadPool) {
        this.serializers = serializers;
        this.payloadCodec = new ResponsePayloadCodec();
        this.threadPool = threadPool;
        // Each construction submits another checker loop to the shared single-thread executor.
        taskThread.execute(new TaskDelayCheck());
    }

    public void addTask(long seqId, PendingTask task) {
        // The task goes into both structures: the map for lookup by seqId when the response
        // arrives, and the queue for the timeout check.
        taskMap.put(seqId, task);
        taskQueue.add(task);
    }

    public PendingTask removeTask(long seqId) {
        PendingTask task = taskMap.remove(seqId);
        // Setting isDone makes the checker skip this task when its delay later expires.
        task.isDone = true;
        return task;
    }

    class TaskDelayCheck implements Runnable {
        @Override
        public void run() {
            log.info("start check task delay");
            while (true) {
                try {
                    PendingTask task = taskQueue.take();
                    // Tasks completed by a response still come out of the queue at their deadline
                    // and are simply dropped here.
                    if (task.isDone) {
                        if (log.isDebugEnabled()) {
                            log.debug("task {} is done", task.seqId);
                        }
                        continue;
                    }
                    // A task still undone at its deadline is failed and then removed from the map,
                    // so a response arriving after the removal finds no task and is logged and
                    // dropped.
                    task.returnWrapper.doneError(new TimeoutException("task is timeout over " + task.timeout + " ms"));
                    if (log.isDebugEnabled()) {
                        log.debug("task is timeout over {} ms", task.timeout);
                    }
                    taskMap.remove(task.seqId);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    log.error("task queue got an error", e);
                }
            }
        }
    }

	@Override
	public void messageReceived(RainbowSession session, RPCBuf data) {
        threadPool.execute(() -> {
            PendingTask task = null;
            StandardHeader header;
            FuncResponse response;
            try {
                header = StandardHeader.read(data);
                if (log.isDebugEnabled()) {
                    log.debug("received message : {}", header);
                }
                // Removal rather than lookup claims the task, so each map entry is applied to at
                // most one response.
                task = taskMap.remove(header.seqId());
                if (task == null) {
                    // 已经被检查到timeout了
                    log.warn("pending task is already complete seqId = {}", header.seqId());
                    return;
                }
                response = payloadCodec.decode(header, data);

                ResultType resultType = response.resultType;
                if (resultType == ResultType.ERROR) {
                    // The error text is built with the platform default charset.
                    String error = new String(response.result);
                    task.returnWrapper.doneError(new RPCException(error));
                    if (log.isDebugEnabled()) {
                        log.debug("remote response a error message : {}", error);
                    }
                } else {
                    try {
                        // The serializer index comes from the response. A bad index or a decode
                        // failure fails the call instead of leaving it pending. An empty body is
                        // how the server sends a null result.
                        Object result = response.result.length == 0 ? null
                                : serializers[response.serializer].decode(response.result, response.returnType);
                        task.returnWrapper.doneResult(result);
                        if (log.isDebugEnabled()) {
                            log.debug("remote response success result {}", result);
                        }
                    } catch (Exception e) {
                        task.returnWrapper.doneError(e);
                    }
                }
            } catch (Exception e) {
                // If this happens before the task is removed from the map, such as on a bad
                // header, the checker later fails the call by timeout; after it, such as on a
                // body that cannot be read, the call fails here.
                log.error("deal message error", e);
                if (task != null) {
                    task.returnWrapper.doneError(e);
                }
            } finally {
                // The finally block runs on every path, including the early return, so the frame
                // is always cleared and a claimed task is always marked done.
                if (task != null) {
                    task.isDone = true;
                }
                data.clear();
                header = null;
                response = null;
            }
        });

    }
}
