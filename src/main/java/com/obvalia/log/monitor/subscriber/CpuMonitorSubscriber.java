/*
 * Callback invoked on a CPU threshold, with the thread's id, name and main-thread flag.
 */
package com.obvalia.log.monitor.subscriber;

public interface CpuMonitorSubscriber {

  void onCpuThreshold(int threadId, String threadName, boolean isMainThread);
}
