/*
 * Records one outstanding request by seqId, together with the wrapper that will receive its
 * result. It implements Delayed so tasks can be ordered and expired by their deadline.
 */
package com.jallerel.rainbow.core.invoke;

import com.jallerel.rainbow.core.invoke.wrapper.ReturnWrapper;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class PendingTask implements Delayed {

    public long reqTime;

    public long seqId;

    public ReturnWrapper returnWrapper;

    public long timeout;

    public boolean isDone = false;

    public Class<?> returnType;

    public boolean hasReturnType;

    private long delayTime;

    public PendingTask(long reqTime, long seqId, ReturnWrapper returnWrapper, long timeout, Class<?> returnType) {
        this.reqTime = reqTime;
        this.seqId = seqId;
        this.returnWrapper = returnWrapper;
        this.timeout = timeout;
        this.returnType = returnType;
        this.hasReturnType = this.returnType != null;
        // The deadline is in System.nanoTime terms and timeout is in milliseconds, so a timeout of
        // 3000 adds 3,000,000,000 ns to the current nanoTime.
        this.delayTime = TimeUnit.NANOSECONDS.convert(timeout, TimeUnit.MILLISECONDS) + System.nanoTime();
    }

    /**
     * delayTime stays 0 here, so getDelay is negative and such a task counts as already expired.
     */
    public PendingTask() {
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(delayTime - System.nanoTime(), TimeUnit.NANOSECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        // Assumes the other Delayed is a PendingTask; any other type throws ClassCastException.
        PendingTask that = (PendingTask) o;
        return delayTime > that.delayTime ? 1 : (delayTime < that.delayTime ? -1 : 0);
    }
}
