/*
 * Blocks the caller until the invocation finishes and returns the plain value. A prototype built
 * with the wrapper list claims any return type that no other listed wrapper supports, which makes
 * it the fallback. newInstance makes per-call copies: doneResult or doneError completes the copy's
 * future, while get waits on that future.
 */
package com.jallerel.rainbow.core.invoke.wrapper;

import com.jallerel.rainbow.core.exception.RPCException;
import com.jallerel.rainbow.core.exception.RPCTimeoutException;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SyncReturnWrapper<T> implements ReturnWrapper<T, T> {

    private CompletableFuture<T> future = new CompletableFuture<>();

    /**
     * Static, so the list handed to the list constructor is shared by every instance, including
     * the no-argument ones from newInstance. support reads this list, so that constructor must run
     * before support is called.
     */
    private static List<ReturnWrapper> returnWrappers;

    public SyncReturnWrapper(List<ReturnWrapper> returnWrappers) {
        this.returnWrappers = returnWrappers;
    }

    public SyncReturnWrapper() {
        // for new instance
    }

    @Override
    public boolean support(Class<?> returnType) {
        for (ReturnWrapper returnWrapper : returnWrappers) {
            // Skipping any SyncReturnWrapper keeps support from calling itself, which would
            // recurse forever.
            if (returnWrapper instanceof SyncReturnWrapper) {
                continue;
            }
            // Another wrapper claims this type. For example, with CompletableFuture in the list, a
            // CompletableFuture return type gives false here and String gives true.
            if (returnWrapper.support(returnType)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ReturnWrapper newInstance() {
        return new SyncReturnWrapper();
    }

    @Override
    public void doneResult(T returnValue) {
        future.complete(returnValue);
    }

    @Override
    public void doneError(Throwable throwable) {
        future.completeExceptionally(throwable);
    }

    @Override
    public T get(long timeout) {
        try {
            // The timeout is in milliseconds. Expiry becomes RPCTimeoutException; interruption, or
            // an error passed to doneError, becomes RPCException.
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new RPCTimeoutException("同步方法调用超时");
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            throw new RPCException(e);
        }
    }
}
