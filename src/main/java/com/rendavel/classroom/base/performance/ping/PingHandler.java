/*
 * Lazily builds one shared pair of handlers: a work handler on a started "ping" HandlerThread for
 * blocking pings, and a handler on the main looper for delivering results. getInstance uses
 * double-checked locking on the volatile field.
 */
package com.rendavel.classroom.base.performance.ping;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

class PingHandler {
    private HandlerThread thread = new HandlerThread("ping");
    private Handler workHandler;
    private Handler mainHandler;

    private static volatile PingHandler instance;

    private PingHandler() {
        thread.start();
        workHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    static PingHandler getInstance() {
        if (null == instance) {
            synchronized (PingHandler.class) {
                if (null == instance) {
                    instance = new PingHandler();
                }
            }
        }
        return instance;
    }

    Handler getWorkHandler() {
        return workHandler;
    }

    void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // On the main thread the runnable runs at once, synchronously; on any other thread it is
        // queued to the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
