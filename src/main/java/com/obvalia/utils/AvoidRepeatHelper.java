/*
 * Shared tap state for the touch listener; the gap between accepted taps defaults to 1000 ms.
 */
package com.obvalia.utils;

public class AvoidRepeatHelper {
    long lastTapTime = 0;
    float touchDownX;
    float touchDownY;
    boolean repeated = false;
    final long intervalMillis;

    private AvoidRepeatHelper(long intervalMills) {
        this.intervalMillis = intervalMills;
    }

    private AvoidRepeatHelper() {
        this(1000);
    }
}
