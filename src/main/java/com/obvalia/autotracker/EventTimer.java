/*
 * Measures an event's duration in milliseconds from SystemClock.elapsedRealtime, accumulating time
 * across pauses in totalTime and formatting the result in a chosen unit.
 */
package com.obvalia.autotracker;

import android.os.SystemClock;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class EventTimer {
    private long startTime;
    private long stopTime;
    private long totalTime;
    private final TimeUnit unit;
    private boolean paused;

    EventTimer(TimeUnit timeUnit, long startTime) {
        this.paused = false;
        this.startTime = startTime;
        this.unit = timeUnit;
        this.totalTime = 0L;
        this.stopTime = -1L;
    }

    /**
     * Returns the duration as a three-decimal string, or "0" when it is negative, longer than one
     * day, or formatting fails. While stopTime is negative, an unpaused call sets it to now and
     * later calls reuse it. When paused, stopTime equals startTime so only totalTime counts.
     * Example: 1500 ms with no total in SECONDS gives "1.500".
     */
    String formatDuration() {
        if (this.paused) {
            this.stopTime = this.startTime;
        } else if (this.stopTime < 0L) {
            this.stopTime = SystemClock.elapsedRealtime();
        }

        long elapsed = this.stopTime - this.startTime + this.totalTime;

        String formatedDuration = String.valueOf(0);

        try {
            if (elapsed < 0L || elapsed > TimeUnit.DAYS.toMillis(1L)) {
                return formatedDuration;
            }

            float duration = (float) elapsed;
            if (this.unit != TimeUnit.MILLISECONDS) {
                if (this.unit == TimeUnit.SECONDS) {
                    duration = duration / 1000.0F;
                } else if (this.unit == TimeUnit.MINUTES) {
                    duration = duration / 1000.0F / 60.0F;
                } else if (this.unit == TimeUnit.HOURS) {
                    duration = duration / 1000.0F / 60.0F / 60.0F;
                }
            }
            if (duration < 0.0F) {
                return formatedDuration;
            }

            // A fixed locale keeps the decimal separator independent of the device's settings.
            Locale locale = Locale.CHINA;
            return String.format(locale, "%.3f", duration);
        } catch (Exception e) {
            SALog.printStackTrace(e);
        }
        return formatedDuration;
    }

    long getTotalTime() {
        return this.totalTime;
    }

    long getStartTime() {
        return this.startTime;
    }

    boolean isPaused() {
        return this.paused;
    }

    void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    void setTotalTime(long val) {
        this.totalTime = val;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Example: started at 1000, pausing at 4000 adds 3000 to totalTime; resuming at 9000 only
     * moves startTime to 9000.
     */
    void setPaused(boolean paused, long val) {
        this.paused = paused;
        if (paused) {
            this.totalTime += val - this.startTime;
        }
        this.startTime = val;
    }
}
