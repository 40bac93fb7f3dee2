package com.jallerel.rainbow.core.invoke.wrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class RxJavaReturnWrapper<T> implements ReturnWrapper<T, Observable<T>>, AsyncableReturnWrapper {

    private static final Logger log = LoggerFactory.getLogger(RxJavaReturnWrapper.class);

    private Observer observer;
    private Observable<T> observable;
    /**
     * The outcome that came before any subscriber, handed to each one that subscribes later.
     */
    private Observable<T> done;

    @Override
    public boolean support(Class<?> returnType) {
        return returnType == Observable.class;
    }

    @Override
    public ReturnWrapper newInstance() {
        return new RxJavaReturnWrapper();
    }

    @Override
    public synchronized void doneResult(T returnValue) {
        // Without a subscriber the value is kept for the first one to come.
        if (observer != null) {
            observer.onNext(returnValue);
            observer.onCompleted();
        } else {
            done = Observable.just(returnValue);
        }
    }

    @Override
    public synchronized void doneError(Throwable throwable) {
        if (observer != null) {
            observer.onError(throwable);
        } else {
            done = Observable.error(throwable);
        }
    }

    @Override
    public Observable<T> get(long timeout) {
        // Subscribing stores the subscriber, so results reach the most recent subscriber. One that
        // subscribes after the result came gets it at once.
        observable = Observable.create((Subscriber<? super T> subscriber) -> {
            synchronized (this) {
                observer = subscriber;
                if (done != null) {
                    done.subscribe(subscriber);
                }
            }
            if (log.isDebugEnabled()) {
                log.debug("new subscriber for return task");
            }
        });
        return observable;
    }
}
