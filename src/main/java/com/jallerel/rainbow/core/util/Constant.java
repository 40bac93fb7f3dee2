/*
 * Groups fixed values in nested interfaces: protocol tag bytes, a default service version, and the
 * ZooKeeper registry base paths, default version and default group. Interface fields are
 * implicitly public static final.
 */
package com.jallerel.rainbow.core.util;

public class Constant {

    /**
     * 序列化协议
     */
    public interface Protocol {
        /**
         * 内置协议标识
         */
        byte RAINBOW_PRO = 0x01;

        byte SID_CID_PAYLOAD = 0x01;

        byte RESPONSE_PAYLOAD = 0x02;
    }

    public interface Service {
        byte DEFAULT_VERSION = 1;
    }

    public interface Registry {
        String BASE_PATH = "/rainbow/services";
        String ACTIVE_SERVICES = BASE_PATH + "/activeServices";
        byte DEFAULT_VERSION = 1;
        String DEFAULT_GROUP = "rainbow";
    }

}
