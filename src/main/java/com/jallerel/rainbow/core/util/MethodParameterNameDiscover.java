package com.jallerel.rainbow.core.util;

import java.lang.reflect.Method;

/**
 * a util for discover a method's parameter names.
 */
public interface MethodParameterNameDiscover {

    /**
     * get a method's parameter names
     * @param method the method
     * @return parameter names
     */
    String[] getParameterNames(Method method);

}
