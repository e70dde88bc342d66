/*
 * Implements the alarm backend with AlarmManager, which repeatedly starts PushService through one
 * fixed PendingIntent; schedule installs a repeating wakeup alarm and cancel removes it.
 */
package cn.weldalor.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

final class AndroidPushAlarmBackend implements PushAlarmController.Backend {
    /**
     * 30 seconds, that is 30000 ms between firings.
     */
    private static final long REPEAT_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30);

    private final AlarmManager alarmManager;
    private final PendingIntent pendingIntent;

    AndroidPushAlarmBackend(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code 1 and the same Intent make every call resolve to one
        // PendingIntent, so cancel removes the alarm that schedule set.
        pendingIntent = PendingIntent.getService(
                context,
                1,
                new Intent(context, PushService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public boolean schedule() {
        if (alarmManager == null) {
            return false;
        }
        try {
            // The first firing is at the current wall-clock time, and RTC_WAKEUP wakes the device
            // if it is asleep.
            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(),
                    REPEAT_INTERVAL_MILLIS,
                    pendingIntent);
            return true;
        } catch (RuntimeException e) {
            L.info("schedule push alarm failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    @Override
    public void cancel() {
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }
}
