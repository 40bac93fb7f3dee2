/*
 * Calls timeoutHello once through a HelloService bound on the shared TestClientUtil client, with
 * no exception handling.
 */
package com.jallerel.rainbow.benchmark;

import com.jallerel.rainbow.HelloService;
import com.jallerel.rainbow.core.client.RainbowClient;

public class TestTimeout {
    public static void main(String[] args) {
        RainbowClient client = TestClientUtil.getClient();
        HelloService service = client.bindServiceIfc(HelloService.class);
        service.timeoutHello("tester");
    }
}
