package com.jallerel.rainbow.core.context.mapping;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Derives the names under which RPC services and methods are registered and looked up. Each name
 * list holds a configured name, a numeric hash alias and a full name.
 */
public interface MappingGetter {

    // 获取完整的rpc service名称，若未配置name属性，则返回接口的全限定名称
    String getFullServiceName(Class<?> serviceInterface);

    // 获取简短的rpc service名称
    String getSimpleServiceName(Class<?> serviceInterface);

    String getBasicServiceName(Class<?> serviceInterface);

    // 获取rpc service的所有别名，每个service会有3个名称，name、hashcode（name）和fullName
    List<String> getServiceNames(Class<?> serviceInterface);

    // 获取完整的rpc 方法名称
    String getFullMethodName(Method method);

    // 获取简短的rpc 方法名称
    String getSimpleMethodName(Method method);

    // 获取rpc 方法的所有别名
    List<String> getMethodNames(Method method);

    // 获取rpc method 所有记录
    List<String> getMethodUrls(Class<?> serviceInterface, Method method);

    // 简短的method url
    String getSimpleMethodUrl(Class<?> serviceInterface, Method method);

    // 获取serviceInterface下的所有rpc method
    List<Method> getRPCMethods(Class<?> serviceInterface);

}
