package com.jallerel.rainbow.core.exception;

/**
 * Unchecked. Thrown for a value a serializer does not take, or a serializer flag already in use.
 */
public class SerializeException extends RuntimeException {

    public SerializeException(String message) {
        super(message);
    }

}
