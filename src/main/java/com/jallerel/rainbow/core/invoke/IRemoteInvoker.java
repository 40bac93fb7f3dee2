/*
 * Contract for sending a call identified by a method hash. One form hands the reply to a
 * caller-supplied ReturnWrapper; the other takes no wrapper and returns the result as the
 * requested type.
 */
package com.jallerel.rainbow.core.invoke;

import com.jallerel.rainbow.core.invoke.wrapper.ReturnWrapper;

public interface IRemoteInvoker {

    <Return, Done> Return invoke(int methodHash, boolean hasReturnType, Class<Done> returnType, Object params,
                            long timeout, ReturnWrapper<Done, Return> returnWrapper);

    <Done> Done invoke(int methodHash, boolean hasReturnType, Class<Done> returnType, Object params,
                            long timeout);
}
