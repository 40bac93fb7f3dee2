/*
 * Unchecked exception thrown by ServerMessageHandler when no return value handler accepts a
 * method's result; its constructors pass through to RuntimeException.
 */
package com.jallerel.rainbow.core.exception;

public class ReturnValueNotSupportException extends RuntimeException {
    public ReturnValueNotSupportException() {
        super();
    }

    public ReturnValueNotSupportException(String message) {
        super(message);
    }

    public ReturnValueNotSupportException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReturnValueNotSupportException(Throwable cause) {
        super(cause);
    }
}
