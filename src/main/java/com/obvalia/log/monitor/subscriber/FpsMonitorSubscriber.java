/*
 * Callback invoked on an FPS threshold, with the frame rate, activity name and slide-page flag.
 */
package com.obvalia.log.monitor.subscriber;

public interface FpsMonitorSubscriber {

  void onFpsThreshold(int fps, String activityName, boolean isSlidePage);
}
