/*
 * Describes one parameter by its position in a method. The parameter name comes on demand from a
 * MethodParameterNameDiscover, with a Javassist-based discover as the default. The annotations
 * come from the method's per-parameter annotation table at that position. Both are cached after
 * the first successful lookup.
 */
package com.jallerel.rainbow.core.context.bean;

import com.jallerel.rainbow.core.util.MethodParameterNameDiscover;
import com.jallerel.rainbow.core.util.impl.JavassistMethodParameterNameDiscover;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class ProMethodParam {
    private Method method;
    private String paramName;
    private Class<?> paramType;
    private Annotation[] annotations;
    private int methodIndex;
    private MethodParameterNameDiscover parameterDiscover;

    public ProMethodParam(Method method, Class<?> paramType, int methodIndex) {
        this(method, paramType, methodIndex, new JavassistMethodParameterNameDiscover());
    }

    public ProMethodParam(Method method, Class<?> paramType, int methodIndex,
                          MethodParameterNameDiscover parameterDiscover) {
        this.method = method;
        this.paramType = paramType;
        this.methodIndex = methodIndex;
        this.parameterDiscover = parameterDiscover;
    }

    /**
     * Only a non-null name is cached. If the discover returns null, the next call asks again.
     * methodIndex must be within the returned array.
     */
    public String getParamName() {
        if (paramName == null) {
            String[] names = parameterDiscover.getParameterNames(method);
            if (names != null) {
                paramName = names[methodIndex];
            }
        }
        return paramName;
    }

    public boolean hasParameterAnnotations() {
        return getParameterAnnotations().length != 0;
    }

    /**
     * check has param annotation
     * @param annotationType annotation type
     * @param <T> annotation
     */
    public <T extends Annotation> boolean hasParameterAnnotation(Class<T> annotationType) {
        return getParameterAnnotation(annotationType) != null;
    }

    /**
     * get param annotation by param.
     * @param annotationType annotation
     */
    public <T extends Annotation> T getParameterAnnotation(Class<T> annotationType) {
        // Returns the first annotation that is an instance of the requested type, and the cast
        // matches because isInstance passed. Returns null when none matches.
        Annotation[] anns = getParameterAnnotations();
        for (Annotation ann : anns) {
            if (annotationType.isInstance(ann)) {
                return (T) ann;
            }
        }
        return null;
    }

    /**
     * get param annotations.
     */
    public Annotation[] getParameterAnnotations() {
        // The reflective table is fetched before the cache check, so every call repeats that
        // lookup even when the cached array is returned.
        Annotation[][] methodAnnotations = method.getParameterAnnotations();
        if (annotations == null) {
            annotations = methodAnnotations[methodIndex];
            if (annotations == null) {
                annotations = new Annotation[0];
            }
        }
        return annotations;
    }
}
