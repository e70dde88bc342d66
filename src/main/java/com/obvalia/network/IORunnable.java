/*
 * Abstract Runnable that reports a priority of -20 unless a subclass overrides getPriority.
 */
package com.obvalia.network;

import com.obvalia.network.data.Priority;

/**
 * 在线程池队列中具有固定优先级的 {@link Runnable}。
 */
abstract class IORunnable implements Runnable, Priority {

    @Override
    public int getPriority() {
        return -20;
    }
}
