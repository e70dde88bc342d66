package com.belrano.baselogic.utils;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorPoolHelper {

    /**
     * Runs the target and swallows any Throwable, so a failing task cannot end its thread. A null
     * target does nothing.
     */
    private static final class SafeRunnable implements Runnable {

        private Runnable target;

        SafeRunnable(Runnable target) {
            this.target = target;
        }

        @Override
        public void run() {
            try {
                if (target != null) {
                    this.target.run();
                }
            } catch (Throwable ignore) {
            }
        }
    }

    private static final class SafeRejectedExecutionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (r == null) {
                return;
            }

            // Off the main thread, the rejected task runs on the caller and its exceptions reach
            // the caller. On the main thread, each rejection starts a new short-lived thread
            // so the UI thread is not blocked.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                // 非主线程，直接在当前线程执行
                r.run();
            } else {
                new Thread(new SafeRunnable(r)).start();
            }
        }
    }

    /**
     * Sets a safe rejected handler on the executor if it is a ThreadPoolExecutor
     * and does not have one yet.
     *
     * @param executor the executor to configure.
     */
    public static void setSafeRejectedHandler(Executor executor) {
        if (executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) executor;
            RejectedExecutionHandler handler = threadPoolExecutor.getRejectedExecutionHandler();
            // Repeated calls keep the handler already installed. Executors that are not a
            // ThreadPoolExecutor are left unchanged.
            if (!(handler instanceof SafeRejectedExecutionHandler)) {
                threadPoolExecutor.setRejectedExecutionHandler(new SafeRejectedExecutionHandler());
            }
        }
    }
}
