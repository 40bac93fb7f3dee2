package com.jallerel.rainbow.core.invoke.wrapper;

import com.jallerel.rainbow.core.handler.result.RxjavaAsyncReturnValueHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class RxJavaReturnWrapper<T> implements ReturnWrapper<T, Observable<T>>, AsyncableReturnWrapper {

    private static final Logger log = LoggerFactory.getLogger(RxjavaAsyncReturnValueHandler.class);

    private Observer observer;
    private Observable<T> observable;

    @Override
    public boolean support(Class<?> returnType) {
        return returnType == Observable.class;
    }

    @Override
    public ReturnWrapper newInstance() {
        return new RxJavaReturnWrapper();
    }

    @Override
    public void doneResult(T returnValue) {
        // Without a subscriber there is nowhere to deliver, so the value is logged, not kept.
        if (observer != null) {
            observer.onNext(returnValue);
        } else {
            log.warn("rx java got a result but not find a subscriber");
        }
    }

    @Override
    public void doneError(Throwable throwable) {
        if (observer != null) {
            observer.onError(throwable);
        } else {
            log.warn("rx java got a exception but not find a subscriber", throwable);
        }
    }

    @Override
    public Observable<T> get(long timeout) {
        // Subscribing only stores the subscriber and emits nothing at that time, so results reach
        // the most recent subscriber. They are dropped with a warning if no one has subscribed
        // yet.
        observable = Observable.create((Subscriber<? super T> subscriber) -> {
            observer = subscriber;
            if (log.isDebugEnabled()) {
                log.debug("new subscriber for return task");
            }
        });
        return observable;
    }
}
