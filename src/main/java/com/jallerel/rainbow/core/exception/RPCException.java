/*
 * Unchecked exception for RPC failures such as missing annotations, registration errors and remote
 * error replies.
 */
package com.jallerel.rainbow.core.exception;

public class RPCException extends RuntimeException {

    public RPCException(String message) {
        super(message);
    }

    public RPCException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public RPCException(Throwable throwable) {
        super(throwable);
    }

}
