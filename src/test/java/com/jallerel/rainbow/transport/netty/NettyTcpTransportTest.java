package com.jallerel.rainbow.transport.netty;

import static org.junit.Assert.assertEquals;

import com.jallerel.rainbow.HelloServiceImpl;
import com.jallerel.rainbow.RainbowTestEnv;
import com.jallerel.rainbow.core.registry.impl.RedirectlyRestry;

import java.net.Socket;

import org.junit.Test;

public class NettyTcpTransportTest {

    /**
     * Sends the bytes to a new server and gives what it reads back: -1 once the server closes.
     */
    private static int answerTo(byte[] frame) throws Exception {
        int port = RainbowTestEnv.startServer(new RedirectlyRestry("127.0.0.1", 0), null, 1, new HelloServiceImpl());
        try (Socket socket = new Socket("127.0.0.1", port)) {
            socket.setSoTimeout(10000);
            socket.getOutputStream().write(frame);
            return socket.getInputStream().read();
        }
    }

    @Test
    public void theServerClosesAConnectionWhoseFrameItCannotRead() throws Exception {
        // a length shorter than the length field itself
        assertEquals(-1, answerTo(new byte[]{0, 0, 0, 0}));
        // a length of about 2 GB
        assertEquals(-1, answerTo(new byte[]{0x7f, -1, -1, -1}));
    }
}
