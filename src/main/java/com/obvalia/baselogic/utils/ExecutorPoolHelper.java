/*
 * Installs a rejection handler on ThreadPoolExecutor instances so that tasks the pool refuses
 * still run instead of throwing. Other Executor types are left alone. A pool that already has this
 * handler keeps it, so repeat calls change nothing.
 */
package com.obvalia.baselogic.utils;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorPoolHelper {

  private final static class SafeRunnable implements Runnable {

    private Runnable delegate;

    SafeRunnable(Runnable delegate) {
      this.delegate = delegate;
    }

    @Override
    public void run() {
      // Every Throwable from the task is swallowed, so a failure ends the helper thread quietly.
      try {
        if (delegate != null) {
          delegate.run();
        }
      } catch (Throwable throwable) {}
    }
  }

  private final static class SafeRejectedExecutionHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
      if (runnable == null) {
        return;
      }

      // On the main thread a rejected task is moved to a new short-lived thread to keep the UI
      // thread free.
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        // 在主线程中代理执行任务, 捕获所有异常, 防止应用因异常退出
        new Thread(new SafeRunnable(runnable)).start();
      } else {
        // Off the main thread the task runs on the submitting thread, and its exceptions reach
        // that caller.
        runnable.run();
      }
    }
  }

  public static void setSafeRejectedHandler(Executor executor) {
    if (executor instanceof ThreadPoolExecutor) {
      ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) executor;

      if (!(threadPoolExecutor.getRejectedExecutionHandler() instanceof SafeRejectedExecutionHandler)) {
        threadPoolExecutor.setRejectedExecutionHandler(new SafeRejectedExecutionHandler());
      }
    }
  }
}
