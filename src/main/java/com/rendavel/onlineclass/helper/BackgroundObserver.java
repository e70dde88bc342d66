/*
 * Tracks whether the app's UI is in the background, driven by two kinds of system callback.
 * onTrimMemory with TRIM_MEMORY_UI_HIDDEN marks the app as backgrounded and notifies listeners.
 * The next onActivityResumed after that notifies foreground and clears the flag. The instance must
 * be registered both as component callbacks and as activity lifecycle callbacks for both
 * transitions to be seen; the remaining callbacks are empty.
 */
package com.rendavel.onlineclass.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * Notifies listeners when the app goes to the background and when it returns to the foreground.
 */
public class BackgroundObserver implements ComponentCallbacks2, Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecomeForeground();
        void onBecomeBackground();
    }

    private List<Listener> listeners;
    /**
     * False initially, so resumes before any UI-hidden trim fire no foreground event.
     */
    private boolean inBackground;

    @Override
    public void onActivityResumed(Activity activity) {
        // Ordinary resumes while the app is in use, such as moving between activities, keep the
        // flag false and notify nobody. When listeners is null the transition is still logged and
        // the flag still cleared.
        if (inBackground) {
            if (listeners != null) {
                for (Listener listener : listeners) {
                    listener.onBecomeForeground();
                }
            }
            Log.d(getClass().getName(), "become foreground");
        }

        inBackground = false;
    }

    @Override
    public void onTrimMemory(int level) {
        // Android sends TRIM_MEMORY_UI_HIDDEN when all of the app's UI becomes hidden; other trim
        // levels are ignored. A repeated UI_HIDDEN call notifies listeners again.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            if (listeners != null) {
                for (Listener listener : listeners) {
                    listener.onBecomeBackground();
                }
            }
            Log.d(getClass().getName(), "become background");
            inBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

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

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }
}
