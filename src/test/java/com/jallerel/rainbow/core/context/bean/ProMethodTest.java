/*
 * Checks that ProMethod, built from an interface method and a target object, reports the method's
 * parameters by name and tells whether the method returns a value.
 */
package com.jallerel.rainbow.core.context.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallerel.rainbow.HelloService;
import com.jallerel.rainbow.HelloServiceImpl;

import org.junit.Test;

public class ProMethodTest {

    @Test
    public void parameterNamesOfAServedMethod() throws Exception {
        ProMethod method = new ProMethod(HelloService.class.getMethod("sayHello", String.class), new HelloServiceImpl());
        assertEquals(1, method.getProMethodParams().length);
        assertEquals("name", method.getProMethodParams()[0].getParamName());
        assertTrue(method.isMustReturn());
        // A void method such as Runnable.run must give false, in contrast with sayHello(String)
        // above, which returns a value.
        assertFalse(new ProMethod(Runnable.class.getMethod("run"), (Runnable) () -> { }).isMustReturn());
    }
}
