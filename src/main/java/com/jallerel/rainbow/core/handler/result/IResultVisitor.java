/*
 * Callback contract for success, error and completion events of a T.
 */
package com.jallerel.rainbow.core.handler.result;

/**
 *
 * @param <T> 要回调的类型
 */

public interface IResultVisitor<T> {

    void completeSuccess(T t);

    void complete();

    void completeError(Throwable e);

}
