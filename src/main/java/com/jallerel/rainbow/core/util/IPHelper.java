package com.jallerel.rainbow.core.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IPHelper {

    /**
     * This host's first IPv4 address that is not a loopback one, or 127.0.0.1 when it has none.
     */
    public static String getInnerHostIp() {
        try {
            for (NetworkInterface ifc : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ifc.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interface to read: fall back to the loopback address
        }
        return "127.0.0.1";
    }
}
