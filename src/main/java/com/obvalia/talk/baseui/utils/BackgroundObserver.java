/*
 * Tracks whether the app is in the foreground by counting activities between onStart and onStop,
 * and remembers the current and previous activity through weak references. register(Application)
 * must be called once so the platform delivers the lifecycle and memory callbacks that drive this
 * state. Two listener lists are kept as weak references and notified when the app moves between
 * foreground and background, or on every activity lifecycle step. Memory-trim callbacks are
 * forwarded to the shared image loader, and the UI-hidden trim level can also mark the app as
 * backgrounded.
 */
package com.obvalia.talk.baseui.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.LogEx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 监听APP前后台
 * 观察者模式，提供当前活动activity，带生命周期的activity回调，观察是否进入前台或者后台
 */
@SuppressWarnings("unused")
public class BackgroundObserver implements ComponentCallbacks2, Application.ActivityLifecycleCallbacks {

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static BackgroundObserver instance;

    /**
     * Holds WeakReference entries wrapping Listener objects, so a listener with no other strong
     * reference can be collected; its emptied entry stays in the list and is skipped during
     * dispatch.
     */
    private final List listeners;
    /**
     * Same weak-reference scheme as listeners, holding ActivityLifeCycleListener objects.
     */
    private final List activityLifeCycleListeners;

    /**
     * Activities currently between onStart and onStop. When A opens B, B starts before A stops, so
     * the count goes 1, 2, 1 and never hits 0; no background event fires.
     */
    private int startedActivityCount;
    /**
     * Starts false, so the very first activity start does not dispatch a foreground event; only a
     * return after a background transition does.
     */
    private boolean inBackground;
    /**
     * Weak so a finished activity can still be collected while it is referenced here.
     */
    private WeakReference<Activity> currentActivityRef;
    private WeakReference<Activity> previousActivityRef;

    public BackgroundObserver() {
        listeners = new ArrayList();
        activityLifeCycleListeners = new ArrayList();
        startedActivityCount = 0;
        inBackground = false;
        currentActivityRef = null;
    }

    /**
     * 当前的activity生命周期的状态
     */
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LifeCycleStatus {
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public static BackgroundObserver getInstance() {
        if (instance == null) {
            synchronized (BackgroundObserver.class) {
                instance = new BackgroundObserver();
            }
        }
        return instance;
    }

    /**
     * Iterates over a copy so a listener that adds or removes itself inside the callback does not
     * break the ArrayList iteration.
     */
    private void dispatchTurnBackground() {
        Log.d(getClass().getName(), "become background");
        for (Object listener1 : new ArrayList(listeners)) {
            Listener listener = (Listener) (((WeakReference) (listener1)).get());
            if (listener != null) {
                listener.onAppTurnBackground();
            }
        }
    }

    private void dispatchTurnForeground() {
        Log.d(getClass().getName(), "become foreground");
        for (Object listener1 : new ArrayList(listeners)) {
            Listener listener = (Listener) (((WeakReference) (listener1)).get());
            if (listener != null) {
                listener.onAppTurnForeground();
            }
        }
    }

    /**
     * The lifeCycle code comes from the callbacks below: 100 created, 200 started, 300 paused, 400
     * resumed, 500 stopped.
     */
    private void dispatchActivityLifeCycle(Activity activity, int lifeCycle) {
        for (Object listener1 : new ArrayList(activityLifeCycleListeners)) {
            ActivityLifeCycleListener listener = (ActivityLifeCycleListener) (((WeakReference) (listener1)).get());
            if (listener != null) {
                listener.onActivityLifeCycleEvent(activity, lifeCycle);
            }
        }
    }

    /**
     * The activity paused last, when it is not the current one (null once it is collected).
     */
    public Activity getPreviousActivity() {
        // Yields null once the paused activity has been collected.
        Activity previous = previousActivityRef != null ? previousActivityRef.get() : null;
        // If A pauses and then resumes, previous and current are the same object, so null is
        // returned.
        return previous != getCurrentActivity() ? previous : null;
    }

    /**
     * 获得当前的Activity
     */
    public Activity getCurrentActivity() {
        if (currentActivityRef != null) {
            return currentActivityRef.get();
        }
        return null;
    }

    /**
     * 注册观察者
     * @param application 全局的Application
     */
    public void register(Application application) {
        // Without this registration none of the callbacks in this class run; a null application is
        // only logged.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
            application.registerComponentCallbacks(this);
        } else {
            LogEx.warn("application is null");
        }
    }

    /**
     * 添加activity生命周期的监听者
     * @param activityLifeCycleListener 监听者
     */
    public void addActivityLifeCycleListener(ActivityLifeCycleListener activityLifeCycleListener) {
        if (activityLifeCycleListener == null) {
            return;
        }
        // Identity comparison, so adding the same listener twice keeps a single entry.
        for (Object listener : activityLifeCycleListeners) {
            WeakReference reference = (WeakReference) listener;
            Object referencedObject = reference.get();
            if (referencedObject == activityLifeCycleListener) {
                return;
            }
        }

        // Only a weak reference is kept, so the caller must hold its own strong reference or the
        // listener may stop receiving events.
        activityLifeCycleListeners.add(new WeakReference(activityLifeCycleListener));
    }

    /**
     * 添加观察者
     * @param listener 观察者
     */
    public void addListener(Listener listener) {
        if (listener == null) {
            return;
        }
        for (Object listener1 : listeners) {
            WeakReference reference = (WeakReference) listener1;
            Object referencedObject = reference.get();
            if (referencedObject == listener) {
                return;
            }
        }

        listeners.add(new WeakReference(listener));
    }

    /**
     * 除去activity生命周期的监听者
     * @param activityLifeCycleListener 监听者
     */
    public void removeActivityLifeCycleListener(ActivityLifeCycleListener activityLifeCycleListener) {
        if (activityLifeCycleListener == null) {
            return;
        }
        // Removal happens inside the loop, and the method returns right after it; continuing the
        // iteration after the list changed would throw.
        for (Object listener1 : activityLifeCycleListeners) {
            WeakReference reference = (WeakReference) (listener1);
            if (reference.get() == activityLifeCycleListener) {
                activityLifeCycleListeners.remove(reference);
                return;
            }
        }
    }

    /**
     * 除去观察者
     * @param listener 观察者
     */
    public void removeListener(Listener listener) {
        if (listener == null) {
            return;
        }
        for (Object listener1 : listeners) {
            WeakReference reference = (WeakReference) (listener1);
            if (reference.get() == listener) {
                listeners.remove(reference);
                return;
            }
        }
    }

    /**
     * 观察者的接口
     */
    public interface Listener {
        /**
         * app从后台返回到前台的回调
         */
        void onAppTurnForeground();

        /**
         * app进入后台的回调
         */
        void onAppTurnBackground();
    }

    /**
     * activity生命周期监听者的接口
     */
    public interface ActivityLifeCycleListener {
        /**
         * 生命周期的当前状态，参考LifeCycleStatus
         * @param activity 当前的activity
         * @param status 当前的状态
         */
        void onActivityLifeCycleEvent(Activity activity, @LifeCycleStatus int status);
    }

    /**
     * Code 100; creation does not change the started count or the current activity.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // activity onCreate
        dispatchActivityLifeCycle(activity, 100);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * The previous activity is updated on every pause. The current one is cleared only if the
     * paused activity is still current, so a pause that arrives after another activity has resumed
     * leaves the newer one in place.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // activity onPause
        previousActivityRef = new WeakReference<>(activity);
        if (currentActivityRef != null && activity == currentActivityRef.get()) {
            currentActivityRef = null;
        }
        dispatchActivityLifeCycle(activity, 300);
    }

    /**
     * The resumed activity becomes current; the lifecycle code is 400.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // activity onResume
        currentActivityRef = new WeakReference<>(activity);
        dispatchActivityLifeCycle(activity, 400);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * A foreground event fires only when the count rises to 1 from a backgrounded state.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // activity onStart
        ++startedActivityCount;
        if (startedActivityCount == 1 && inBackground) {
            inBackground = false;
            dispatchTurnForeground();
        }
        dispatchActivityLifeCycle(activity, 200);
    }

    /**
     * A background event fires when the count reaches 0, unless onTrimMemory already set
     * inBackground, which prevents a second dispatch.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // activity onStop
        --startedActivityCount;
        if (startedActivityCount == 0 && !inBackground) {
            inBackground = true;
            dispatchTurnBackground();
        }
        dispatchActivityLifeCycle(activity, 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Lets the image loader react to the system's low-memory signal.
     */
    @Override
    public void onLowMemory() {
        ImageLoadUtil.instance.getImageLoader().onLowMemory(ContextUtil.getAppContext());
    }

    @Override
    public void onTrimMemory(int level) {
        // When the UI is hidden, the in-memory image cache is cleared before the level is
        // forwarded.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            ImageLoadUtil.instance.getImageLoader().clearMemory(ContextUtil.getAppContext());
        }
        ImageLoadUtil.instance.getImageLoader().onTrimMemory(ContextUtil.getAppContext(), level);
        // The UI-hidden trim level can arrive before the last onStop. Marking the app backgrounded
        // here means the later count drop to 0 does not notify listeners again.
        if (level == TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            inBackground = true;
            dispatchTurnBackground();
        }
    }
}
