/*
 * Derives the names an RPC service and method answer to from their @RService and @RMethod
 * annotations, and combines them into call URLs. getServiceNames and getMethodNames each build a
 * three-entry list, and getMethodUrls joins every service name with every method name. The Simple
 * variants pick the shortest entry of such a list. A class or method lacking its annotation makes
 * these calls throw RPCException through the check helpers.
 */
package com.jallerel.rainbow.core.context.mapping.impl;

import com.jallerel.rainbow.core.context.annotation.RMethod;
import com.jallerel.rainbow.core.context.annotation.RService;
import com.jallerel.rainbow.core.context.mapping.MappingGetter;
import com.jallerel.rainbow.core.exception.RPCException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MappingGetterImpl implements MappingGetter {

    @Override
    public String getFullServiceName(Class<?> serviceInterface) {
        RService rService = checkRpcService(serviceInterface);
        if (!rService.name().equals("")) {
            return rService.name();
        }
        return serviceInterface.getName();
    }

    private RService checkRpcService(Class<?> targetService) {
        RService rService = targetService.getAnnotation(RService.class);
        if (rService == null) {
            throw new RPCException("非RPC服务类:" + targetService.toString());
        }
        return rService;
    }

    @Override
    public String getSimpleServiceName(Class<?> serviceInterface) {
        List<String> names = getServiceNames(serviceInterface);
        // The comparator ranks a longer string as smaller, so max returns the shortest of the
        // three names; get cannot fail because the list always has three entries.
        return names.stream().max((o1, o2) -> {
                if (o1.length() > o2.length()) {
                    return -1;
                } else if (o1.length() < o2.length()) {
                    return 1;
                } else {
                    return 0;
                }
        }).get();
    }

    @Override
    public String getBasicServiceName(Class<?> serviceInterface) {
        return serviceInterface.getSimpleName();
    }

    /**
     * Entries are, in order: the annotation name or else the interface's simple name, the decimal
     * String.hashCode of that name, and the interface's fully qualified name. For an unnamed
     * interface com.x.UserService, the first and third entries are "UserService" and
     * "com.x.UserService".
     */
    @Override
    public List<String> getServiceNames(Class<?> serviceInterface) {
        RService rService = checkRpcService(serviceInterface);
        String name = rService.name();
        if (name.equals("")) {
            name = serviceInterface.getSimpleName();
        }
        int alias = name.hashCode();
        String aliasName = alias + "";
        String fullName = serviceInterface.getName();
        List<String> names = new ArrayList<>();
        names.add(name);
        names.add(aliasName);
        names.add(fullName);
        return names;
    }

    private RMethod checkMethod(Method method) {
        RMethod rMethod = method.getAnnotation(RMethod.class);
        if (rMethod == null) {
            throw new RPCException("非RPC方法:" + method.toString());
        }
        return rMethod;
    }

    @Override
    public String getFullMethodName(Method method) {
        RMethod rMethod = checkMethod(method);
        if (!rMethod.name().equals("")) {
            return rMethod.name() ;
        }
        return method.getName();
    }

    @Override
    public String getSimpleMethodName(Method method) {
        List<String> names = getMethodNames(method);
        return names.stream().max((o1, o2) -> {
            if (o1.length() > o2.length()) {
                return -1;
            } else if (o1.length() < o2.length()) {
                return 1;
            } else {
                return 0;
            }
        }).get();
    }

    @Override
    public List<String> getMethodNames(Method method) {
        RMethod rMethod = checkMethod(method);
        String name = rMethod.name();
        if (name.equals("")) {
            name = method.getName();
        }
        // An alias of -1 in the annotation means none was given, and the name's hash code is used
        // instead.
        int alias = rMethod.alias();
        if (alias == -1) {
            alias = name.hashCode();
        }
        String aliasName = alias + "";
        // The third entry is always the Java method name, so it repeats the first entry whenever
        // the annotation supplies no name.
        String fullName = method.getName();
        List<String> names = new ArrayList<>();
        names.add(name);
        names.add(aliasName);
        names.add(fullName);
        return names;
    }

    @Override
    public List<String> getMethodUrls(Class<?> serviceInterface, Method method) {
        List<String> serviceNames = getServiceNames(serviceInterface);
        List<String> methodNames = getMethodNames(method);
        List<String> names = new ArrayList<>();
        // Three service names times three method names give nine URLs, service part first, such as
        // "UserService.get"; repeated method names yield repeated URLs.
        for (String serviceName : serviceNames) {
            for (String methodName : methodNames) {
                String name = serviceName + "." + methodName;
                names.add(name);
            }
        }
        return names;
    }

    @Override
    public String getSimpleMethodUrl(Class<?> serviceInterface, Method method) {
        List<String> uris = getMethodUrls(serviceInterface, method);
        // Picks the shortest URL with the same reversed-length comparator used for the simple
        // names.
        return uris.stream().max((o1, o2) -> {
            if (o1.length() > o2.length()) {
                return -1;
            } else if (o1.length() < o2.length()) {
                return 1;
            } else {
                return 0;
            }
        }).get();
    }

    @Override
    public List<Method> getRPCMethods(Class<?> serviceInterface) {
        List<Method> list = new ArrayList<>();
        // Only methods declared on this type are examined, not inherited ones.
        Method[] methods = serviceInterface.getDeclaredMethods();
        for (Method method : methods) {
            RMethod rMethod = method.getAnnotation(RMethod.class);
            if (rMethod != null) {
                list.add(method);
            }
        }
        return list;
    }
}
