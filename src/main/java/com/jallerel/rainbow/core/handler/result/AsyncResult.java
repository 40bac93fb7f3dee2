/*
 * Collects up to three optional callbacks through chainable setters and forwards each
 * IResultVisitor event to the matching one. An event whose callback was never set is silently
 * dropped, and setting a callback again replaces the earlier one.
 */
package com.jallerel.rainbow.core.handler.result;

public class AsyncResult<T> implements IResultVisitor<T> {

    private Success success;
    private Error error;
    private Complete complete;

    public interface Success<T> {
        void onResult(T t);
    }

    public interface Error {
        void onError(Throwable t);
    }

    public interface Complete {
        void onComplete();
    }

    /**
     * Returns this so the setters chain, e.g. new
     * AsyncResult<T>().onSuccess(s).onError(e).onComplete(c).
     */
    public AsyncResult<T> onSuccess(Success<T> successCallback) {
        this.success = successCallback;
        return this;
    }

    public AsyncResult<T> onError(Error errorCallback) {
        this.error = errorCallback;
        return this;
    }

    public AsyncResult<T> onComplete(Complete completeCallback) {
        this.complete = completeCallback;
        return this;
    }

    @Override
    public void completeSuccess(T t) {
        if (success != null) {
            success.onResult(t);
        }
    }

    @Override
    public void complete() {
        if (complete != null) {
            complete.onComplete();
        }
    }

    @Override
    public void completeError(Throwable e) {
        if (error != null) {
            error.onError(e);
        }
    }
}
