/*
 * Static helper that shows short or long text toasts through ToastCompat, using as context the
 * activity last reported by the lifecycle callbacks. init registers the single instance with the
 * Application. Before any activity is created, started or resumed, every show call returns without
 * showing anything. Each call builds the toast, passes it to callback when that is non-null, then
 * shows it; the show aliases all lead to showShort or showShortById.
 */
package com.obvalia.utils.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

@Deprecated
public class ToastUtil implements Application.ActivityLifecycleCallbacks {
    /**
     * Holder class: INSTANCE is created when SingleInstance is first initialised, on the first
     * getInstance call.
     */
    private static class SingleInstance {
        private static final ToastUtil INSTANCE = new ToastUtil();

        static ToastUtil get() {
            return INSTANCE;
        }
    }

    private ToastUtil() {
    }

    private static ToastUtil getInstance() {
        return ToastUtil.SingleInstance.get();
    }

    /**
     * Last activity created, started or resumed; it is cleared only when that same activity is
     * destroyed.
     */
    public Activity currentActivity;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    //show the toast of long period
    public static void showLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (getInstance().currentActivity == null) {
            return;
        } else {
            // The activity is the toast's context, while the callback gets the application
            // context.
            IToast toast = ToastCompat.makeText(getInstance().currentActivity, str, Toast.LENGTH_LONG);
            if (null != callback) {
                callback.onToastCreated(getInstance().currentActivity.getApplicationContext(), toast);
            }
            toast.show();
        }
    }

    public static void showShortById(int resId) {
        if (getInstance().currentActivity == null) {
            return;
        } else {
            // The string resource is resolved through the application context, then showShort
            // drops the result if it is empty.
            showShort(getInstance().currentActivity.getApplicationContext().getResources().getString(resId));
        }
    }

    public static void show(String str) {
        showShort(str);
    }

    public static void show(int resId) {
        showShortById(resId);
    }

    public static void showRes(int resId) {
        showShortById(resId);
    }

    public static void showToast(String str) {
        showShort(str);
    }

    public static void showText(String str) {
        showShort(str);
    }

    public static void showMessage(String str) {
        showShort(str);
    }

    public static void showError(String str) {
        showShort(str);
    }

    //show the toast of short period
    public static void showShort(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (getInstance().currentActivity == null) {
            return;
        } else {
            IToast toast = ToastCompat.makeText(getInstance().currentActivity, str, Toast.LENGTH_SHORT);
            if (null != callback) {
                callback.onToastCreated(getInstance().currentActivity.getApplicationContext(), toast);
            }
            toast.show();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Pausing and stopping keep currentActivity, so toasts still use the last activity while it is
     * in the background.
     */
    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying another activity changes nothing; for the tracked one, every queued custom
        // toast is cancelled and the reference is cleared.
        if (activity == this.currentActivity) {
            //断开toast
            CustomToast.cancelAll();
            currentActivity = null;

        }
    }

    private static ToastCallback callback;

    public interface ToastCallback {
        void onToastCreated(Context context, IToast toast);
    }
}
