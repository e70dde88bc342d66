/*
 * Tracks the app's current foreground activity as a lifecycle-callback singleton and caches the
 * hash code of that activity's window decor view. Create and resume store the activity in a weak
 * reference. Resume records the decor-view hash, while create and pause reset it to -1 so
 * getDecorViewHash recomputes it lazily from the stored activity. Only top-level activities
 * (isChild false) touch the hash.
 */
package com.obvalia.autotracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class AppStateManager implements Application.ActivityLifecycleCallbacks {

    //当前activity
    private WeakReference activityRef = new WeakReference(null);
    /**
     * -1 means no cached value.
     */
    private int decorViewHash = -1;
    private String name = null;
    private static volatile AppStateManager instance = null;
    private AppStateManager() {

    }

    public static AppStateManager getInstance() {
        // The volatile instance plus the second check under the class lock make concurrent first
        // calls create just one instance.
        if (instance == null) {
            synchronized (AppStateManager.class) {
                if (instance == null) {
                    instance = new AppStateManager();
                }
            }
        }
        return instance;
    }

    private void setActivity(Activity activity) {
        activityRef = new WeakReference(activity);
    }

    public int getDecorViewHash() {
        if (decorViewHash == -1 && activityRef != null && activityRef.get() != null) {
            decorViewHash = ((Activity)activityRef.get()).getWindow().getDecorView().hashCode();
        }
        return decorViewHash;
    }

    public Activity getActivity() {
        return (Activity)activityRef.get();
    }

    public String getName() {
        return name;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setActivity(activity);
        if (!activity.isChild()) {
            decorViewHash = -1;
        }
    }

    public void onActivityDestroyed(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {
        if (!activity.isChild()) {
            decorViewHash = -1;
        }
    }

    public void onActivityResumed(Activity activity) {
        setActivity(activity);
        if (!activity.isChild()) {
            decorViewHash = activity.getWindow().getDecorView().hashCode();
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {


    }

    public void onActivityStarted(Activity activity) {

    }
    public void onActivityStopped(Activity activity) {

    }

}
