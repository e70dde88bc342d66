/*
 * Wraps a Callable as a FutureTask with an integer priority, ordered so that a higher priority
 * compares as smaller and comes first in an ascending queue.
 */
package com.obvalia.network;

import com.obvalia.network.data.Priority;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ComparableFutureTask extends FutureTask implements Comparable<ComparableFutureTask>, Priority {
    private int priority;

    public ComparableFutureTask(Callable callable,int priority) {
        super(callable);
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(ComparableFutureTask another) {
        // Reversed comparison: priority 5 against 1 returns -1, so the priority 5 task sorts
        // ahead.
        if (this.getPriority()<another.getPriority()){
            return 1;
        }else if (this.getPriority()>another.getPriority()){
            return -1;
        }
        return 0;
    }
}
