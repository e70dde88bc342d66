/*
 * Picks a toast implementation once, at construction, and forwards every IToast call to it. With
 * notifications enabled it uses SystemToast on the application context; otherwise it uses
 * CustomToast, which adds its own window.
 */
package com.obvalia.utils.toast;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class ToastCompat implements IToast {

    private IToast delegate;


    private ToastCompat(Context context, String msg, int duration) {
        if (areNotificationsEnabled2(context)) {
            delegate = SystemToast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            delegate = CustomToast.create(context, msg, duration);
        }
    }

    public static boolean areNotificationsEnabled2(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static IToast makeText(Context context, String msg, int duration) {
        return new ToastCompat(context, msg, duration);
    }


    @Override
    public void show() {
        delegate.show();
    }

    /**
     * Like setDuration, this returns the delegate rather than this wrapper, so later chained calls
     * reach the delegate directly.
     */
    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        return delegate.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public IToast setDuration(long duration) {
        return delegate.setDuration(duration);
    }
}
