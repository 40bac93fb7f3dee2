package com.jallerel.rainbow.core.exception;

/**
 * Unchecked. RainbowClient wraps any failure to create a service proxy in it.
 */
public class ProxyException extends RuntimeException {

    public ProxyException(Throwable throwable) {
        super(throwable);
    }

}
