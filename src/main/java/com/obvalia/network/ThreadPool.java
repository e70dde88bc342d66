/*
 * Runs background work on one static thread pool whose queue orders tasks by priority, then passes
 * completion to the Android main thread. Each subclass instance builds one ComparableFutureTask in
 * its constructor, with the given priority or 0 by default. execute submits that task to the
 * shared executor, where runInBackground runs on a pool thread and onCompleteOnMain is then posted
 * to the main looper. All instances share the executor, the queue and the thread-name counter.
 */
package com.obvalia.network;

import android.os.Handler;
import android.os.Looper;

import com.obvalia.utils.LogEx;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPool {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors(); // CPU数
    /**
     * Between 2 and 4 core threads: 8 CPUs give min(7, 4) = 4, while 2 CPUs give min(1, 4) = 1,
     * which is raised to 2.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4)); //核心线程数
    private static final int maxPoolSize = cpuCount * 2 + 1; //最大线程数
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "network-threadpool" + threadNumber.getAndIncrement());
        }
    };
    /**
     * Runnables implementing Priority are ranked by their getPriority value and all others count
     * as 0; each comparison is logged.
     */
    public static PriorityBlockingQueue taskQueue = new PriorityBlockingQueue<>(64,
            new Comparator<Runnable>() {
                @Override
                public int compare(Runnable o1, Runnable o2) {
                    int priority1 = 0;
                    if (Priority.class.isAssignableFrom(o1.getClass())) {
                        priority1 = ((Priority) o1).getPriority();
                    }
                    int priority2 = 0;
                    if (Priority.class.isAssignableFrom(o2.getClass())) {
                        priority2 = ((Priority) o2).getPriority();
                    }
                    LogEx.log("priority1 " + priority1);
                    LogEx.log("priority2 " + priority2);
                    // Higher priority sorts first: priorities 5 and 0 return -1, so the priority-5
                    // task sits at the head the executor takes from.
                    return priority1 < priority2 ? 1 : priority1 == priority2 ? 0 : -1;
                }
            });
    /**
     * The priority queue has no capacity bound, so ThreadPoolExecutor queues extra work instead of
     * starting threads beyond corePoolSize.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(
            corePoolSize, maxPoolSize, 30L, TimeUnit.SECONDS, taskQueue, threadFactory
    );
    private ComparableFutureTask futureTask;

    public ThreadPool() {
        createFutureTask(0);
    }

    public ThreadPool(int priority) {
        createFutureTask(priority);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    private void createFutureTask(int priority) {
        futureTask = new ComparableFutureTask(new Callable() {
            @Override
            public Object call() throws Exception {
                runInBackground();
                // Posted only after runInBackground returns normally; if it throws, the
                // main-thread callback is skipped.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onCompleteOnMain();
                    }
                });
                return null;
            }
        }, priority);
    }

    /**
     * called when do background task.
     */
    protected abstract void runInBackground();

    /**
     * called after background task done.
     */
    protected abstract void onCompleteOnMain();

    public void cancel() {
        futureTask.cancel(true);
    }

    /**
     * Submits the task built at construction, so its priority was fixed by the constructor chosen.
     */
    public void execute() {
        getExecutor().execute(futureTask);
    }
}
