/*
 * Unchecked exception that puts the timeout and the throwable's toString into its message; the
 * throwable is not kept as the cause.
 */
package com.jallerel.rainbow.core.exception;

public class SyncReturnException extends RuntimeException {
    public SyncReturnException(long timeout, Throwable throwable) {
        super("异步转同步取值异常:timeout=" + timeout + ",error=" + throwable.toString());
    }
}
