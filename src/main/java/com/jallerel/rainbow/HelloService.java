/*
 * Declares the contract of the service named helloService. Its methods return plain strings, a
 * jdeferred Promise, an RxJava Observable or a CompletableFuture, and RainbowClient reads the
 * service name from the RService annotation.
 */
package com.jallerel.rainbow;

import com.jallerel.rainbow.core.context.annotation.RMethod;
import com.jallerel.rainbow.core.context.annotation.RService;

import java.util.concurrent.CompletableFuture;

import org.jdeferred.Promise;

import rx.Observable;

@RService(name="helloService")
public interface HelloService {

    @RMethod()
    String sayHello(String name);

    @RMethod(name = "slowHello")
    String slowHello(String name);

    @RMethod(name = "timeoutHello")
    String timeoutHello(String name);

    @RMethod(name = "sayByPromise")
    Promise sayByPromise();

    @RMethod(name = "sayHelloByRx")
    Observable<String> sayHelloByRx(String name);

    @RMethod(name = "sayFuture")
    CompletableFuture<String> sayFuture(String name);
}
