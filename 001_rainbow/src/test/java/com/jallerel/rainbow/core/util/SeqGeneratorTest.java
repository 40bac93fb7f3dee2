package com.jallerel.rainbow.core.util;

import static org.junit.Assert.assertEquals;

import com.jallerel.rainbow.core.util.impl.AtomicSeqGenerator;
import com.jallerel.rainbow.core.util.impl.LongAdderSeqGenerator;

import org.junit.Test;

public class SeqGeneratorTest {

    @Test
    public void generatorsCountUp() {
        SeqGenerator atomic = new AtomicSeqGenerator();
        assertEquals(0, atomic.gen());
        assertEquals(1, atomic.gen());
        SeqGenerator adder = new LongAdderSeqGenerator();
        assertEquals(1, adder.gen());
        assertEquals(2, adder.gen());
    }
}
