/*
 * Gives sequence numbers from a lock-free atomic counter. getAndIncrement makes the first value 0,
 * then 1, 2 and so on.
 */
package com.jallerel.rainbow.core.util.impl;

import com.jallerel.rainbow.core.util.SeqGenerator;

import java.util.concurrent.atomic.AtomicLong;

public class AtomicSeqGenerator implements SeqGenerator {

    private AtomicLong generator = new AtomicLong(0L);

    @Override
    public long gen() {
        return generator.getAndIncrement();
    }
}
