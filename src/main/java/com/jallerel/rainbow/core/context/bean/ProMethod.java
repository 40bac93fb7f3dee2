/*
 * Wraps one reflective method of a service object so it can be called and described. The
 * constructor looks up the public method with the same name and parameter types on the owner's
 * runtime class, and invokeMethod calls through that method. The alias is the hash code of the
 * method name and ignores the annotation's alias. Overloads with the same name therefore share an
 * alias. The annotation, service interface, URIs and parameter descriptors are resolved on first
 * request and cached.
 */
package com.jallerel.rainbow.core.context.bean;

import com.jallerel.rainbow.core.context.annotation.RMethod;
import com.jallerel.rainbow.core.context.annotation.RService;
import com.jallerel.rainbow.core.context.mapping.MappingGetter;
import com.jallerel.rainbow.core.context.mapping.impl.MappingGetterImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * proxy method
 */
public class ProMethod {
    private String name;
    private boolean hasParameters;
    private int alias;
    private ProMethodParam[] proMethodParams;
    private Method method;
    private Method ownerMethod;
    private Object owner;
    private RMethod rpcMethodAnnotation;
    private List<String> uris;
    private String simplifyUri;
    private MappingGetter getter = new MappingGetterImpl();
    private Class<?> ownerInterface;
    private Class<?> ownerClass;
    private boolean mustReturn;
    private Class<?> returnType;
    private Class<?>[] paramTypes;

    /**
     * Throws NoSuchMethodException when the owner's class has no public method with this
     * signature. A null owner fails at getClass.
     */
    public ProMethod(Method method, Object owner) throws NoSuchMethodException {
        this.method = method;
        this.owner = owner;
        this.ownerClass = owner.getClass();
        this.returnType = method.getReturnType();
        this.mustReturn = returnType != void.class;
        this.rpcMethodAnnotation = getRpcMethodAnnotation();
        // Reflection returns an empty array, never null, for a method with no parameters, so the
        // length test decides this flag.
        hasParameters = method.getParameterTypes() != null && method.getParameterTypes().length > 0;
        // When the given method comes from an interface, this resolves the implementing method on
        // the concrete class, and invocations use it.
        ownerMethod = ownerClass.getMethod(method.getName(), method.getParameterTypes());
        this.name = this.method.getName();
        this.alias = name.hashCode();
        this.paramTypes = this.method.getParameterTypes();
    }

    public String getName() {
        return name;
    }

    public boolean hasParameters() {
        return hasParameters;
    }

    public int getAlias() {
        return alias;
    }

    public ProMethod() {
    }

    public boolean isMustReturn() {
        return mustReturn;
    }

    public Class<?> getReturnType() {
        return returnType;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    /**
     * When the method has no RMethod, the result stays null and the lookup reruns on every call.
     */
    public RMethod getRpcMethodAnnotation() {
        if (rpcMethodAnnotation == null) {
            rpcMethodAnnotation = method.getAnnotation(RMethod.class);
        }
        return rpcMethodAnnotation;
    }

    /**
     * Scans only the interfaces the class itself declares, in getInterfaces order, and keeps the
     * first one marked RService. Interfaces of superclasses are not searched. If none matches, the
     * field stays null and the scan repeats on each call.
     */
    public Class<?> getRPCServiceInterface() {
        if (ownerInterface == null) {
            for (Class<?> infs : ownerClass.getInterfaces()) {
                RService rService = infs.getAnnotation(RService.class);
                if (rService != null) {
                    ownerInterface = infs;
                    break;
                }
            }
        }
        return ownerInterface;
    }

    /**
     * Passes ownerInterface, which stays null until getRPCServiceInterface has run, so call that
     * first when the URIs should come from the service interface. The first result is cached, even
     * if it was computed with a null interface.
     */
    public List<String> getUris() {
        if (uris == null) {
            uris = getter.getMethodUrls(ownerInterface, method);
        }
        return uris;
    }

    /**
     * Has the same dependency on getRPCServiceInterface having run first, and caches its first
     * result the same way.
     */
    public String getSimplifyUri() {
        if (simplifyUri == null) {
            simplifyUri = getter.getSimpleMethodUrl(ownerInterface, method);
        }
        return simplifyUri;
    }

    /**
     * The parameter types come from the wrapped method, but each descriptor is bound to
     * ownerMethod. Names and annotations are therefore read from the implementing class's method
     * at index i.
     */
    public ProMethodParam[] getProMethodParams() {
        if (proMethodParams == null) {
            Class<?>[] params = method.getParameterTypes();
            if (params == null) {
                proMethodParams = new ProMethodParam[0];
            } else {
                proMethodParams = new ProMethodParam[params.length];
                for (int i=0 ;i<params.length; i++) {
                    ProMethodParam proMethodParam = new ProMethodParam(ownerMethod, params[i], i);
                    proMethodParams[i] = proMethodParam;
                }
            }
        }
        return proMethodParams;
    }

    /**
     * The params array must match the parameter count and types. An exception thrown by the target
     * arrives wrapped in InvocationTargetException.
     */
    public Object invokeMethod(Object[] params) throws InvocationTargetException, IllegalAccessException {
        return ownerMethod.invoke(owner, params);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ProMethod{");
        sb.append("name='").append(name).append('\'');
        sb.append(", alias=").append(alias);
        sb.append(", ownerMethod=").append(ownerMethod);
        sb.append('}');
        return sb.toString();
    }
}
