/*
 * Unchecked exception whose constructors take a message, a cause or both and pass them straight to
 * RuntimeException.
 */
package com.jallerel.rainbow.core.exception;

public class RainbowNetException extends RuntimeException {

    public RainbowNetException(String message) {
        super(message);
    }

    public RainbowNetException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public RainbowNetException(Throwable throwable) {
        super(throwable);
    }

}
