/*
 * Base visitor whose complete does nothing, so subclasses supply only success and error.
 */
package com.jallerel.rainbow.core.handler.result;

public abstract class ResultVisitor<T> implements IResultVisitor<T> {
    @Override
    public void complete() {

    }
}
