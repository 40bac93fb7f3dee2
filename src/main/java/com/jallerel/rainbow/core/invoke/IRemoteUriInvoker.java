package com.jallerel.rainbow.core.invoke;

import com.jallerel.rainbow.core.invoke.wrapper.ReturnWrapper;

/**
 * The uri must be exactly "sid.method". In RemoteUriInvoker only the part after the dot picks the
 * method.
 */
public interface IRemoteUriInvoker {

     /**
     * 以异步方式远程调用，返回结果的方式由returnWrapper控制
     * @param uri 方法uri， sid.method 如 hello.world
     * @param params 方法参数
     * @param timeout 超时时间
     * @param returnWrapper wrapper
     * @return returnValue
     */

    <Done, Return> Return invoke(String uri, Object params, long timeout,
                            ReturnWrapper<Done, Return> returnWrapper);


     /**
     * 以同步方式调用，会阻塞调用方线程，直至超时或返回结果
     * @param uri 方法uri， sid.method 如 hello.world
     * @param params 方法参数
     * @param timeout 超时时间
     * @return return value
     */

    Object invoke(String uri, Object params, long timeout);

}
