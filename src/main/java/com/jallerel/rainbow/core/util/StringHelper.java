package com.jallerel.rainbow.core.util;

public class StringHelper {

    /**
     * Joins the parts in order with no separator; e.g. join("/", "rainbow", "/v", (byte) 1) gives
     * "/rainbow/v1".
     */
    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
