/*
 * Delivers an invocation outcome through an AsyncResult. Each instance from newInstance owns one
 * AsyncResult. doneResult or doneError completes that result, and get hands back the same object
 * at once, so the timeout is ignored.
 */
package com.jallerel.rainbow.core.invoke.wrapper;

import com.jallerel.rainbow.core.handler.result.AsyncResult;

public class AsyncReturnWrapper<Done> implements ReturnWrapper<Done, AsyncResult<Done>>{

    private AsyncResult<Done> asyncResult = new AsyncResult<>();

    @Override
    public boolean support(Class<?> returnType) {
        return returnType == AsyncResult.class;
    }

    @Override
    public ReturnWrapper newInstance() {
        return new AsyncReturnWrapper<>();
    }

    @Override
    public void doneResult(Done returnValue) {
        asyncResult.completeSuccess(returnValue);
    }

    @Override
    public void doneError(Throwable throwable) {
        asyncResult.completeError(throwable);
    }

    @Override
    public AsyncResult<Done> get(long timeout) {
        return asyncResult;
    }


}
