/*
 * Hands out rising long keys from one shared instance. Its counter starts at the current
 * millisecond time, with a host seed placed in the bits from 48 up, so the seed sits above the
 * time bits.
 */
package com.jallerel.rainbow.core.util;

import java.util.concurrent.atomic.AtomicLong;

public class PKGenerator {

    private AtomicLong key = new AtomicLong();
    private PKGenerator(){
        String ip = IPHelper.getInnerHostIp();
        // The seed is the text after the last dot of the inner host IP, e.g. "12" gives 12, and
        // that text must parse as an int.
        String ipLast = ip.substring(ip.lastIndexOf(".") + 1, ip.length());
        int key = Integer.parseInt(ipLast);
        makeKey(key);
    }

    /**
     * Replaces the current counter value, so keys continue from the new time and seed.
     */
    public void makeKey(int seed) {
        long lastTransIP = ((long)seed) << 48;
        long longTime = System.currentTimeMillis();
        key.set(longTime|lastTransIP);
    }
    private static final PKGenerator instance = new PKGenerator();
    public static PKGenerator getInstance(){

        return instance;
    }

    public long getKey() {
        // Increments before returning, so the first key is one above the starting value.
        return key.incrementAndGet();
    }

    public static long generateKey() {
        return getInstance().getKey();
    }

    public static void main(String[] args){
        System.out.println(generateKey());
        System.out.println(generateKey());
    }

}
