/*
 * Tracks the alarm state over a Backend. reschedule replaces any alarm by cancelling first and
 * then optionally scheduling anew. shutdown cancels for good, and after it reschedule does
 * nothing.
 */
package cn.weldalor.push.service;

final class PushAlarmController {
    interface Backend {
        boolean schedule();

        void cancel();
    }

    private final Backend backend;

    private boolean scheduled;
    private boolean stopped;

    PushAlarmController(Backend backend) {
        this.backend = backend;
    }

    void shutdown() {
        if (stopped) {
            return;
        }
        stopped = true;
        backend.cancel();
        scheduled = false;
    }

    void reschedule(boolean schedule) {
        if (stopped) {
            return;
        }
        backend.cancel();
        scheduled = false;
        if (schedule) {
            // scheduled records whether the backend actually installed the alarm.
            scheduled = backend.schedule();
        }
    }
}
