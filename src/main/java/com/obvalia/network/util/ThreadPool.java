/*
 * Runs subclass work on one static executor shared by every instance: each object wraps
 * runInBackground in a ComparableFutureTask carrying its priority, start() queues it, onBackground
 * runs on a pool thread, and onMainThread is then posted to the main looper. Waiting tasks are
 * ordered by priority, highest first.
 */
package com.obvalia.network.util;

import android.os.Handler;
import android.os.Looper;

import com.obvalia.network.ComparableFutureTask;
import com.obvalia.network.data.Priority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPool {

    protected abstract void onBackground();

    protected abstract void onMainThread();

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is the CPU count clamped to 4 through 8: two cores give 4, twelve give 8.
     */
    private static final int corePoolSize = Math.max(4, Math.min(cpuCount, 8));
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "network-threadpool" + this.threadNumber.getAndIncrement());
        }
    };

    /**
     * Items not implementing Priority count as 0, and compare(p2, p1) puts 5 ahead of 0 ahead of
     * -20. The queue is unbounded, 64 being only its initial capacity, so the executor never grows
     * past the core size.
     */
    public static PriorityBlockingQueue taskQueue = new PriorityBlockingQueue(64, (o1, o2) -> {
        int p1 = Priority.class.isAssignableFrom(o1.getClass()) ? ((Priority) o1).getPriority() : 0;
        int p2 = Priority.class.isAssignableFrom(o2.getClass()) ? ((Priority) o2).getPriority() : 0;
        return Integer.compare(p2, p1);
    });

    private static final ExecutorService executor;

    static {
        executor = new ThreadPoolExecutor(corePoolSize, 32, 30L, TimeUnit.SECONDS, taskQueue, threadFactory);
    }

    private ComparableFutureTask task;

    public void cancel() {
        task.cancel(true);
    }

    public ThreadPool() {
        initTask(0);
    }

    public ThreadPool(int priority) {
        initTask(priority);
    }

    private void initTask(int priority) {
        task = new ComparableFutureTask(() -> this.runInBackground(), priority);
    }

    private Object runInBackground() {
        onBackground();
        // Posted only after onBackground returns normally; if it throws, onMainThread is not
        // posted.
        new Handler(Looper.getMainLooper()).post(this::onMainThread);
        return null;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public void start() {
        executor.execute(task);
    }
}
