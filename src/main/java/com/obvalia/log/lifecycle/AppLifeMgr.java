/*
 * Watches the whole app's activity and memory callbacks to decide when it moves between foreground
 * and background. Once init registers the singleton with the Application, each activity callback
 * is forwarded to ActivityStatistics. Live activities are kept in creation order for top-activity
 * and finish helpers. Visibility comes from a count of started activities, the screen state and
 * TRIM_MEMORY_UI_HIDDEN; each change goes through dispatchVisibility, which reports through TKLog,
 * manages Session.sessionId and notifies the registered listeners.
 */
package com.obvalia.log.lifecycle;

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
import com.obvalia.log.model.Session;

import java.util.ArrayList;
import java.util.List;

public class AppLifeMgr implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Set by onActivityStopped or onTrimMemory and cleared by the next resume; it keeps a switch
     * from being dispatched twice.
     */
    private boolean background;
    /**
     * Starts minus stops, held at zero or more, so a stop without a matching start cannot make it
     * negative.
     */
    private int startedCount;
    /**
     * Wall-clock time of the last background dispatch, compared on return to decide whether a new
     * session begins.
     */
    private long backgroundTime;
    /**
     * Activities created and not yet destroyed, in creation order; the last one is treated as the
     * top.
     */
    private final List<Activity> activities = new ArrayList<>();

    private final List<FrontBackgroundListener> listeners = new ArrayList<>();

    public interface FrontBackgroundListener {
        void onForeground();
        void onBackground();
    }

    private AppLifeMgr() {
    }

    private static volatile AppLifeMgr sAppLifeMgr;

    public static AppLifeMgr getInstance() {
        if (sAppLifeMgr == null) {
            synchronized (AppLifeMgr.class) {
                if (sAppLifeMgr == null) {
                    sAppLifeMgr = new AppLifeMgr();
                }
            }
        }
        return sAppLifeMgr;
    }

    /**
     * The first call assigns a session id, creates the instance and registers it for both callback
     * kinds. Any call made once the instance exists, including after getInstance alone, goes
     * through registerCallbacks, which assigns a new session id and registers the same instance
     * again. With a null app, only the session id is set.
     */
    public static AppLifeMgr init(Application app)
    {
        if(sAppLifeMgr == null)
        {
            synchronized (AppLifeMgr.class){
                if(sAppLifeMgr == null){
                    Session.sessionId = Logger.nextLogId();
                    sAppLifeMgr= new AppLifeMgr();
                    if(app != null){
                        app.registerActivityLifecycleCallbacks(sAppLifeMgr);
                        app.registerComponentCallbacks(sAppLifeMgr);
                        TKLog.reportDeviceInfo();
                    }
                }else
                    registerCallbacks(app);
            }
        }
        else
            registerCallbacks(app);

        return sAppLifeMgr;
    }

    private static void registerCallbacks(Application app)
    {
        Session.sessionId = Logger.nextLogId();
        if(app != null){
            app.registerActivityLifecycleCallbacks(sAppLifeMgr);
            app.registerComponentCallbacks(sAppLifeMgr);
            TKLog.reportDeviceInfo();
        }
    }

    /**
     * Any failure, such as a missing service, counts as screen on, so a stop then dispatches only
     * when the app is not already in the background.
     */
    private boolean isScreenOn2(Context context) {
        try{
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        }catch (Exception e){
            return true;
        }
    }

    private void notifyForeground() {
        for (FrontBackgroundListener listener : listeners) {
            listener.onForeground();
        }
    }

    private void notifyBackground() {
        for (FrontBackgroundListener listener : listeners) {
            listener.onBackground();
        }
    }

    /**
     * The background branch records the time and flushes pending logs; the return branch may start
     * a session and reports the top activity's class name.
     */
    private void dispatchVisibility(boolean bg) {
        if (bg) {
            TKLog.reportEvent("appBackGround","switch_back_groud");
            backgroundTime = System.currentTimeMillis();
            LogManager.getInstance().flush(7);
            notifyForeground();
        } else {
            // a new session starts after a long enough stay in background
            if (System.currentTimeMillis() - backgroundTime >= 150000L) {
                Session.sessionId = Logger.nextLogId();
            }

            Activity activity = getTopActivity();
            if(activity != null)
                TKLog.reportReference(activity.getClass().getName());
            notifyBackground();
        }
    }

    private void trackActivity(Activity activity) {
        // The contains check keeps one entry per activity even if a create callback repeats.
        if (isNullActivity(activity) || activities.contains(activity)) {
            return;
        }
        activities.add(activity);
    }

    private void untrackActivity(Activity activity) {
        if (isNullActivity(activity)) {
            return;
        }
        activities.remove(activity);
    }

    private boolean isNullActivity(Activity activity) {
        return activity == null;
    }

    public synchronized void addListener(FrontBackgroundListener listener) {
        listeners.add(listener);
    }

    /**
     * Chosen by creation order among tracked activities, not by which one is resumed.
     */
    public synchronized Activity getTopActivity() {
        if (!activities.isEmpty()) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * Only calls finish; entries leave the list later through onActivityDestroyed.
     */
    public synchronized void finishAll() {
        for (Activity activity : activities) {
            if (!isNullActivity(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * Returns false when the activity is not tracked. Otherwise it finishes each activity created
     * after it, newest first, and returns true on reaching it; for example, with [A, B, C] and B
     * given, only C is finished.
     */
    public synchronized boolean finishActivitiesAbove(Activity activity) {
        if (!activities.contains(activity)) {
            return false;
        }

        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity each = activities.get(i);
            if (each == activity) {
                return true;
            }
            each.finish();
        }
        return false;
    }



    /**
     ***********************************************************************
     * ACTIVITY
     ***********************************************************************
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recorded before tracking, so the statistics see the creation even if tracking skips a
        // duplicate.
        ActivityStatistics.getInstance().recordCreated(activity.getClass().getName());
        trackActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityStatistics.getInstance().recordStarted(activity.getClass().getName());
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStatistics.getInstance().recordResumed(activity.getClass().getName());
        // Only the first resume after a background switch dispatches; later resumes find the flag
        // already cleared.
        if (background) {
            background = false;
            dispatchVisibility(background);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityStatistics.getInstance().recordPaused(activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the stop of the last started activity counts. Then a stop with the screen off
        // always dispatches background, even if already in the background; otherwise it
        // dispatches only once.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0 && (!isScreenOn2(activity.getApplicationContext()) || !background)) {
            background = true;
            dispatchVisibility(background);
        }
        // Recorded after the visibility check, so a background dispatch happens before the stop
        // enters the history.
        ActivityStatistics.getInstance().recordStopped(activity.getClass().getName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        untrackActivity(activity);
    }


    /**
     ***********************************************************************
     * COMPONENT_CALLBACKS_2
     ***********************************************************************
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels only signal memory pressure; UI_HIDDEN means the app's UI is no longer
        // visible.
        if (level != TRIM_MEMORY_UI_HIDDEN) {
            return;
        }
        // Once set here, a later last stop with the screen on does not dispatch a second
        // background switch.
        if (!background) {
            background = true;
            dispatchVisibility(background);
        }
    }
}
