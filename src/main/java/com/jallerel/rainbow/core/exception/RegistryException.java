package com.jallerel.rainbow.core.exception;

/**
 * Unchecked. Carries the registry path that failed, with the registry's own error as its cause.
 */
public class RegistryException extends RuntimeException {

    public RegistryException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
