/*
 * Empty marker interface, implemented by CompletableFutureReturnWrapper and RxJavaReturnWrapper.
 */
package com.jallerel.rainbow.core.invoke.wrapper;

public interface AsyncableReturnWrapper {
}
