/*
 * Unchecked exception for an RPC timeout; its constructors only pass the message, the cause, and
 * the suppression and stack trace flags through to RuntimeException.
 */
package com.jallerel.rainbow.core.exception;

public class RPCTimeoutException extends RuntimeException {
    public RPCTimeoutException() {
        super();
    }

    public RPCTimeoutException(String message) {
        super(message);
    }

    public RPCTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public RPCTimeoutException(Throwable cause) {
        super(cause);
    }

    public RPCTimeoutException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
