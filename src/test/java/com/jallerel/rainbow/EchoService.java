package com.jallerel.rainbow;

import com.jallerel.rainbow.core.context.annotation.RMethod;
import com.jallerel.rainbow.core.context.annotation.RService;

import org.jdeferred.Promise;

/**
 * Annotated without names, so both sides fall back to "EchoService" and the Java method names.
 */
@RService()
public interface EchoService {

    @RMethod()
    String echo(String text);

    @RMethod()
    String fail(String text);

    @RMethod()
    Promise nothing();
}
