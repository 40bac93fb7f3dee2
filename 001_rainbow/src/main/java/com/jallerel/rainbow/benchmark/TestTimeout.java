package com.jallerel.rainbow.benchmark;

import com.jallerel.rainbow.HelloService;
import com.jallerel.rainbow.core.client.RainbowClient;

public class TestTimeout {

    public static void main(String[] args) {
        RainbowClient client = TestClientUtil.getClient();
        // Uses the version from the client options.
        HelloService service = client.bindServiceIfc(HelloService.class);
        // The server sleeps 12 seconds before replying.
        service.timeoutHello("alice");
    }
}
