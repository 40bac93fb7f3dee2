package com.jallerel.rainbow;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class SeriesServiceImpl implements SeriesService {

    // Each promise is resolved before it is returned, with the method's name and its argument.
    @Override
    public Promise method1(String name) {
        return new DeferredObject<>().resolve("method1 " + name);
    }

    @Override
    public Promise method2(String name) {
        return new DeferredObject<>().resolve("method2 " + name);
    }

    @Override
    public Promise method3(String name) {
        return new DeferredObject<>().resolve("method3 " + name);
    }

    @Override
    public Promise method4(String name) {
        return new DeferredObject<>().resolve("method4 " + name);
    }
}
