/*
 * Provides one shared executor whose waiting tasks are ordered by the level of any Runnable that
 * implements Priority. Plain Runnables count as level 0. Pool sizes are derived from the processor
 * count when the object is first used.
 */
package com.rendavel.rtc.zego.service

import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ThreadPool {
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    /**
     * The core size is clamped to between 2 and 4 threads. With 8 CPUs, min(7,4)=4 and max(2,4)=4;
     * with 2 CPUs, min(1,4)=1, which is raised to 2.
     */
    private val CORE_POOL_SIZE = Math.max(
        2, Math.min(
            CPU_COUNT - 1,
            4
        )
    )
    /**
     * For example, 8 CPUs give 8*2+1 = 17.
     */
    private val MAX_POOL_SIZE = CPU_COUNT * 2 + 1
    private val THREAD_FACTORY = object : ThreadFactory {
        private val threadCounter = AtomicInteger(1)
        override fun newThread(runnable: Runnable): Thread {
            return Thread(
                runnable,
                "rtc-zego-threadpool" + threadCounter.getAndIncrement()
            )
        }
    }

    // higher priority levels are taken first
    private val taskQueue = PriorityBlockingQueue<Runnable>(
        64,
        Comparator { o1: Runnable, o2: Runnable ->
            val p1 = if (o1 is Priority) (o1 as Priority).level else 0
            val p2 = if (o2 is Priority) (o2 as Priority).level else 0
            p2.compareTo(p1)
        })

    /**
     * Threads beyond the core size end after 30 seconds idle.
     */
    val executor: ExecutorService = ThreadPoolExecutor(
        CORE_POOL_SIZE,
        MAX_POOL_SIZE,
        30,
        TimeUnit.SECONDS,
        taskQueue,
        THREAD_FACTORY
    )

}
