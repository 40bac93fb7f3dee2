package com.jallerel.rainbow.core.exception;

/**
 * Unchecked. The payload codecs throw it for a frame they cannot write or read.
 */
public class ProtocolException extends RuntimeException {

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(Throwable throwable) {
        super(throwable);
    }

}
