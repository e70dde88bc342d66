/*
 * Sends callbacks to the main thread through one shared Handler, or to a shared pool of background
 * threads.
 */
package com.rendavel.rtc.rtc.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the engine layer's callbacks: on the main thread (post, b; c after a delay) or on a background
 * thread (runAsync).
 */
public final class ThreadHelper {
    /**
     * Created on first use inside main(), which is synchronized so that callers arriving together
     * the first time share one Handler.
     */
    private static Handler mainHandler;
    /**
     * A cached pool starts a thread for each busy task and reuses idle ones; daemon threads do not
     * keep the process alive.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "rtc-async");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadHelper() {
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void post(Runnable task) {
        main().post(task);
    }

    public static void b(Runnable task) {
        main().post(task);
    }

    public static void c(Runnable task, long delayMs) {
        main().postDelayed(task, delayMs);
    }

    public static void runAsync(Runnable task) {
        BACKGROUND.execute(task);
    }
}
