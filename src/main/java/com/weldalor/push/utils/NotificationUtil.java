/*
 * Reports whether the user allows this app's notifications, asking NotificationManagerCompat for
 * the given context.
 */
package com.weldalor.push.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
