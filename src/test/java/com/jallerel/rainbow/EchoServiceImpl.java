/*
 * Test implementation: echo returns its input, fail throws IllegalStateException carrying the
 * text, and nothing returns null.
 */
package com.jallerel.rainbow;

import org.jdeferred.Promise;

public class EchoServiceImpl implements EchoService {

    @Override
    public String echo(String text) {
        return text;
    }

    @Override
    public String fail(String text) {
        throw new IllegalStateException(text);
    }

    @Override
    public Promise nothing() {
        return null;
    }
}
