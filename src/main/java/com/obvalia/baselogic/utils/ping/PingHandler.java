/*
 * Runs ping tasks on one shared background HandlerThread named ping and posts results to the main
 * thread. post2 increments runningCount and cancel decrements it. When cancel brings the count to
 * zero or below, the thread is quit, both handlers are cleared and the singleton is dropped, so
 * the next getInstance builds a fresh thread.
 */
package com.obvalia.baselogic.utils.ping;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

class PingHandler {
    private HandlerThread pingThread;
    private Handler workerHandler;
    private Handler mainHandler;
    private int runningCount;
    private static volatile PingHandler instance;

    private PingHandler() {
        pingThread = new HandlerThread("ping");
        pingThread.start();

        workerHandler = new Handler(pingThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void releaseIfIdle() {
        if(runningCount > 0 || instance == null) {
            return;
        }
        workerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        pingThread.quit();
        workerHandler = null;
        mainHandler = null;
        pingThread = null;
        instance = null;
    }

    /**
     * Uses double-checked locking on a volatile field, so concurrent first callers create only one
     * instance.
     */
    static PingHandler getInstance() {
        PingHandler result = instance;
        if(result == null) {
            synchronized(PingHandler.class) {
                result = instance;
                if(result == null) {
                    instance = result = new PingHandler();
                }
            }
        }
        return result;
    }

    Handler getWorkerHandler() {
        return workerHandler;
    }

    void cancel(Runnable runnable) {
        if(runnable == null) {
            return;
        }
        --runningCount;
        getWorkerHandler().removeCallbacks(runnable);
        releaseIfIdle();
    }

    void post2(Runnable runnable) {
        if(runnable == null) {
            return;
        }
        ++runningCount;
        getWorkerHandler().post(runnable);
    }

    /**
     * Runs r at once when already on the main thread; otherwise it queues r on the main looper.
     */
    void postToMain(Runnable r) {
        if(r == null) {
            return;
        }

        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        }else{
            mainHandler.post(r);
        }

    }


}
