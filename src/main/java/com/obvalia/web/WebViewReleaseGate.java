/*
 * Runs a release sequence at most once per instance. The first releaseOnce runs every cleanup task
 * in list order, then the shutdown task, and returns true; later calls return false and run
 * nothing. A failing task goes to the handler and does not stop the rest.
 */
package com.obvalia.web;

import java.util.List;

final class WebViewReleaseGate {

  interface FailureHandler {
    void onFailure(RuntimeException exception);
  }

  private boolean mReleased;

  synchronized boolean releaseOnce(
      List<Runnable> cleanupTasks,
      Runnable serviceShutdownTask,
      FailureHandler failureHandler) {
    if (mReleased) {
      return false;
    }
    // Set before the tasks run, so a task that calls releaseOnce again on the same thread (the
    // lock is reentrant) gets false instead of repeating the sequence.
    mReleased = true;
    for (Runnable cleanupTask : cleanupTasks) {
      runSafely(cleanupTask, failureHandler);
    }
    runSafely(serviceShutdownTask, failureHandler);
    return true;
  }

  private void runSafely(Runnable task, FailureHandler failureHandler) {
    try {
      task.run();
    } catch (RuntimeException exception) {
      try {
        failureHandler.onFailure(exception);
      } catch (RuntimeException ignored) {
        // Failures raised by the handler itself are ignored.
      }
    }
  }
}
