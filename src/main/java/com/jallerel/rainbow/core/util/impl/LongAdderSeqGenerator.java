/*
 * Gives sequence numbers from a LongAdder under the method lock, so values start at 1 and rise by
 * one per call.
 */
package com.jallerel.rainbow.core.util.impl;

import com.jallerel.rainbow.core.util.SeqGenerator;

import java.util.concurrent.atomic.LongAdder;

/**
 * 设计，拆分为两步。
 * 一、包括1，incr，2，获得值
 * 两步在同一把锁内完成，多线程下也不会得到重复的值
 */
public class LongAdderSeqGenerator implements SeqGenerator {

    private final LongAdder generator = new LongAdder();

    @Override
    public synchronized long gen() {
        generator.increment();
        return generator.longValue();
    }
}
