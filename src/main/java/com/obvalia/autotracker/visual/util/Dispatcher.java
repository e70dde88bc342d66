/*
 * Runs tasks on one background HandlerThread reached through a singleton built when getInstance is
 * first called. Posting a delayed task first removes all pending ones, so only the most recently
 * posted task stays queued.
 */
package com.obvalia.autotracker.visual.util;

import android.os.Handler;
import android.os.HandlerThread;

public class Dispatcher {
    private static String TAG = "Dispatcher";

    private Handler handler;

    private Dispatcher() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static Dispatcher getInstance() {
        return DispatchHolder.INSTANCE;
    }

    private static class DispatchHolder {
        private static final Dispatcher INSTANCE = new Dispatcher();
    }


    public void postDelayedTask(Runnable runnable, long delayMillis) {
        clearTasks();
        handler.postDelayed(runnable, delayMillis);
    }

    public void clearTasks() {
        handler.removeCallbacksAndMessages(null);
    }
}
