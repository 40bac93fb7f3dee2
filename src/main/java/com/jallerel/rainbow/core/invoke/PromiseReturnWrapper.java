/*
 * Adapts a call result to a jdeferred promise: each instance owns one DeferredObject, which
 * doneResult resolves and doneError rejects. It is an AsyncableReturnWrapper and get returns at
 * once without using timeout, so the caller already holds the promise when the request is sent.
 */
package com.jallerel.rainbow.core.invoke;

import com.jallerel.rainbow.core.invoke.wrapper.AsyncableReturnWrapper;
import com.jallerel.rainbow.core.invoke.wrapper.ReturnWrapper;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class PromiseReturnWrapper implements ReturnWrapper<Object, Promise>, AsyncableReturnWrapper {

    DeferredObject promise = new DeferredObject<>();

    @Override
    public boolean support(Class<?> returnType) {
        // Uses exact class comparison, so subtypes of these types are not matched.
        return returnType == Promise.class || returnType == Deferred.class || returnType == DeferredObject.class;
    }

    @Override
    public ReturnWrapper newInstance() {
        return new PromiseReturnWrapper();
    }


    @Override
    public void doneResult(Object returnValue) {
        promise.resolve(returnValue);
    }

    @Override
    public void doneError(Throwable throwable) {
        promise.reject(throwable);
    }


    @Override
    public Promise get(long timeout) {
        return promise;
    }

}
