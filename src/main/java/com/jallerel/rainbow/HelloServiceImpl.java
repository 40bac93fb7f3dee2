/*
 * Implements the greeting service locally, answering "hello " plus the name. Some methods delay by
 * sleeping, and the asynchronous ones complete their result on a newly started thread.
 */
package com.jallerel.rainbow;

import java.util.concurrent.CompletableFuture;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import rx.Observable;

public class HelloServiceImpl implements HelloService {
    @Override
    public String sayHello(String name) {
        return "hello " + name;
    }

    @Override
    public String slowHello(String name) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt only prints the stack trace, and the greeting is still returned.
            e.printStackTrace();
        }
        return "hello " + name;
    }

    @Override
    public String timeoutHello(String name) {
        try {
            // Sleeps twelve seconds, far longer than slowHello, before answering.
            Thread.sleep(12000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "hello " + name;
    }

    @Override
    public Promise sayByPromise() {
        DeferredObject d = new DeferredObject<>();
        // The promise is returned unresolved and is resolved about one second later with "hello
        // world" from the new thread.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            d.resolve("hello world");
        }).start();
        return d;
    }

    @Override
    public Observable<String> sayHelloByRx(String name) {
        return Observable.just("hello " + name);
    }

    @Override
    public CompletableFuture<String> sayFuture(String name) {
        CompletableFuture<String> future = new CompletableFuture<>();
        new Thread(() -> {
            // The future may already be complete by the time the caller receives it, because the
            // thread starts before the return.
            future.complete("hello " + name);
        }).start();
        return future;
    }
}
