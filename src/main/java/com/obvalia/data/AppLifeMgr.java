/*
 * Tracks live activities in creation order, counts started activities to detect when the app goes
 * to the background or returns to the foreground, and forwards each lifecycle event to
 * ActivityStatistics. Going to the background records the time, triggers a log upload and notifies
 * listeners. Coming back starts a new session after a long absence, logs the top activity and
 * notifies listeners. Only init registers the callbacks, so getInstance alone leaves everything
 * idle.
 */
package com.obvalia.data;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;

import com.obvalia.log.LogManager;
import com.obvalia.log.Logger;
import com.obvalia.log.TKLog;
import com.obvalia.utils.Session;

import java.util.ArrayList;
import java.util.List;

public class AppLifeMgr implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private List<Activity> activities = new ArrayList<>();
    private static volatile AppLifeMgr instance = null;
    private boolean inBackground;
    /**
     * This counts activities between start and stop. Reaching zero on a stop is the main signal
     * that the app has gone to the background.
     */
    private int startedCount;
    private long backgroundTime;
    private List<FrontBackgroundListener> listeners = new ArrayList<>();

    private AppLifeMgr(){
    }

    private void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static AppLifeMgr getInstance() {
        if (instance == null) {
            synchronized (AppLifeMgr.class) {
                if (instance == null) {
                    instance = new AppLifeMgr();
                }
            }
        }
        return instance;
    }

    /**
     * The first call with an app creates the instance, starts a session and registers the
     * callbacks. Every later call also starts a new session id and registers the existing instance
     * with the app it is given. A null app creates the instance without registering anything.
     */
    public static AppLifeMgr init(Application app) {
        if (instance == null) {
            synchronized (AppLifeMgr.class) {
                if (instance == null) {
                    // 初始化日志配置
                    Session.sessionId = Logger.newSessionId();

                    instance = new AppLifeMgr();
                    if (null != app) {
                        app.registerActivityLifecycleCallbacks(instance);
                        app.registerComponentCallbacks(instance);
                        TKLog.init();
                    }

                } else {
                    registerCallbacks(app);
                }
            }
        } else {
            registerCallbacks(app);
        }
        return instance;
    }

    private static void registerCallbacks(Application app) {
        // 初始化日志配置
        Session.sessionId = Logger.newSessionId();

        if (null != app) {
            app.registerActivityLifecycleCallbacks(instance);
            app.registerComponentCallbacks(instance);
            TKLog.init();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStatistics.getInstance().onCreate(activity.getClass().getName());
        addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityStatistics.getInstance().onPause(activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStatistics.getInstance().onResume(activity.getClass().getName());
        if (isNullActivity(activity)) {
            return;
        }
        // Only the first resume after the app was marked as in the background reports a return to
        // the foreground.
        if (inBackground) {
            inBackground = false;
            handleStateChange(false);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityStatistics.getInstance().onStart(activity.getClass().getName());
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the stop of the last started activity counts. Then going to background is forced
        // when the screen is off, even if already in background; otherwise it is reported once.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0 && (!isScreenOn2(activity.getApplicationContext()) || !inBackground)) {
            inBackground = true;
            handleStateChange(true);
        }

        ActivityStatistics.getInstance().onStop(activity.getClass().getName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // When the system reports that the UI is hidden, the app counts as in the background
        // unless that was already reported.
        if (level == TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            inBackground = true;
            handleStateChange(true);
        }
    }

    private boolean isNullActivity(Activity activity) {
        return activity == null;
    }

    /**
     * Any failure counts as screen on, so the background report then falls back to being sent only
     * once.
     */
    private boolean isScreenOn2(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        } catch (Exception e) {
            return true;
        }
    }

    public interface FrontBackgroundListener {
        void onEnterBackground();

        void onEnterForeground();
    }

    private void notifyEnterBackground() {
        for (FrontBackgroundListener listener : listeners) {
            listener.onEnterBackground();
        }
    }

    private void notifyEnterForeground() {
        for (FrontBackgroundListener listener : listeners) {
            listener.onEnterForeground();
        }
    }

    public synchronized void addFrontBackgroundListener(FrontBackgroundListener listener) {
        listeners.add(listener);
    }

    private void handleStateChange(boolean inBackground) {
        if (inBackground) {
            backgroundTime = System.currentTimeMillis();
            LogManager.getInstance().upload(7);
            notifyEnterBackground();
        } else {
            // 150 * 1000 ms is 150 seconds. Returning after 150 seconds or more starts a new
            // session id, while a shorter absence keeps the old one.
            if (System.currentTimeMillis() - backgroundTime >= 150 * 1000) {
                Session.sessionId = Logger.newSessionId();
            }
            Activity topActivity = getTopActivity();
            if (topActivity != null) {
                TKLog.logEnterForeground(topActivity.getClass().getName());
            }

            notifyEnterForeground();
        }
    }

    private void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * Returns the most recently created live activity, which may differ from the one currently
     * resumed.
     */
    public synchronized Activity getTopActivity() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }

        return null;
    }

    /**
     * Activities are only finished here. They leave the list later, in onActivityDestroyed.
     */
    public synchronized void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
