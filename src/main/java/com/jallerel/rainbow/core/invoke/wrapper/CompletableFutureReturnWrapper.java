/*
 * Delivers an invocation outcome through a CompletableFuture that the caller gets at once. Each
 * instance owns one future, completed normally by doneResult or exceptionally by doneError. get
 * returns that future without blocking and ignores the timeout.
 */
package com.jallerel.rainbow.core.invoke.wrapper;

import java.util.concurrent.CompletableFuture;

public class CompletableFutureReturnWrapper<T> implements ReturnWrapper<T, CompletableFuture<T>>, AsyncableReturnWrapper {

    private CompletableFuture<T> future = new CompletableFuture<>();

    @Override
    public boolean support(Class<?> returnType) {
        // Matches only the exact CompletableFuture class, not subclasses or other CompletionStage
        // types.
        return returnType == CompletableFuture.class;
    }

    @Override
    public ReturnWrapper newInstance() {
        return new CompletableFutureReturnWrapper();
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
    public CompletableFuture<T> get(long timeout) {
        return future;
    }
}
