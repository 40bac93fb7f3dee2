package com.jallerel.rainbow.core.context.bean;

import static org.junit.Assert.assertEquals;

import com.jallerel.rainbow.HelloService;
import com.jallerel.rainbow.HelloServiceImpl;

import org.junit.Test;

public class ProMethodTest {

    @Test
    public void parameterNamesOfAServedMethod() throws Exception {
        ProMethod method = new ProMethod(HelloService.class.getMethod("sayHello", String.class), new HelloServiceImpl());
        assertEquals(1, method.getProMethodParams().length);
        assertEquals("name", method.getProMethodParams()[0].getParamName());
    }
}
