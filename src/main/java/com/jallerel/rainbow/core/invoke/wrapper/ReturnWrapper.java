/*
 * Contract for turning an invocation's result or error into the return type the caller sees.
 */
package com.jallerel.rainbow.core.invoke.wrapper;

public interface ReturnWrapper<Done, Return> {

    boolean support(Class<?> returnType);

    ReturnWrapper newInstance();

    void doneResult(Done returnValue);

    void doneError(Throwable throwable);

    Return get(long timeout);

}
