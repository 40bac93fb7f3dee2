package com.jallerel.rainbow.core.invoke;

import com.jallerel.rainbow.core.invoke.wrapper.ReturnWrapper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeoutException;

/**
 * Calls identified by a reflective Method. The method's return type decides which result wrapper
 * is used.
 */
public interface IRemoteMethodInvoker {

     /**
     * 以异步方式远程调用，返回结果的方式由returnWrapper控制
     * @param method 方法
     * @param params 方法参数
     * @param timeout 超时时间
     * @param returnWrapper wrapper
     * @return returnValue
     */
    <Done, Return> Return invoke(Method method, Object params, long timeout,
                            ReturnWrapper<Done, Return> returnWrapper) throws TimeoutException;


     /**
     * 以同步方式调用，会阻塞调用方线程，直至超时或返回结果
     * @param method method
     * @param params 方法参数
     * @param timeout 超时时间
     * @return return value
     */

    Object invoke(Method method, Object params, long timeout) throws TimeoutException;

}
