/*
 * A mutable holder for a target object, its reflective Method, the parameter types and a
 * has-parameter flag, with chaining setters. Nothing here derives the flag from the parameter
 * types, so whoever fills the holder must keep the two consistent.
 */
package com.jallerel.rainbow.core.context.bean;

import java.lang.reflect.Method;

public class MethodDeffer {
    private Object serviceObj;
    private Method method;
    private Class<?>[] paramTypes;
    private boolean hasParameter;

    public Object getServiceObj() {
        return serviceObj;
    }

    public MethodDeffer setServiceObj(Object serviceObj) {
        this.serviceObj = serviceObj;
        return this;
    }

    public Method getMethod() {
        return method;
    }

    public MethodDeffer setMethod(Method method) {
        this.method = method;
        return this;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    public MethodDeffer setParamTypes(Class<?>[] paramTypes) {
        this.paramTypes = paramTypes;
        return this;
    }

    public boolean isHasParameter() {
        return hasParameter;
    }

    public MethodDeffer setHasParameter(boolean hasParameter) {
        this.hasParameter = hasParameter;
        return this;
    }
}
