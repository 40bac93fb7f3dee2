/*
 * Checks that both SeqGenerator implementations count upward from their own starting values. It
 * also checks that LongAdderSeqGenerator never hands the same number to two threads calling it at
 * once.
 */
package com.jallerel.rainbow.core.util;

import static org.junit.Assert.assertEquals;

import com.jallerel.rainbow.core.util.impl.AtomicSeqGenerator;
import com.jallerel.rainbow.core.util.impl.LongAdderSeqGenerator;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

public class SeqGeneratorTest {

    @Test
    public void generatorsCountUp() {
        SeqGenerator atomic = new AtomicSeqGenerator();
        // The atomic generator starts at 0, while the adder one below starts at 1.
        assertEquals(0, atomic.gen());
        assertEquals(1, atomic.gen());
        SeqGenerator adder = new LongAdderSeqGenerator();
        assertEquals(1, adder.gen());
        assertEquals(2, adder.gen());
    }

    @Test
    public void theAdderGivesNoNumberTwiceToConcurrentCallers() throws Exception {
        SeqGenerator adder = new LongAdderSeqGenerator();
        // A concurrent set lets all threads record safely. Duplicates collapse into one entry, so
        // any repeated number leaves the size below 200000.
        Set<Long> seen = ConcurrentHashMap.newKeySet();
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                for (int n = 0; n < 50000; n++) {
                    seen.add(adder.gen());
                }
            });
            threads[i].start();
        }
        for (Thread thread : threads) {
            // Joining every thread before counting ensures all of their additions are in the set.
            thread.join();
        }
        assertEquals(4 * 50000, seen.size());
    }
}
