// Stand-in for Tinker's TinkerApplicationInlineFence (com.tencent.tinker.entry, tinker-android-lib). The served 1.9.14 builds
// the delegate as a com.tencent.tinker.entry.ApplicationLike through a six-argument constructor; this app's delegate
// (cn.obvalia.talk_junior.ApplicationLike) is an android.app.Application, so that library cannot hand on to it. Only the
// members that TinkerApplication (tinker-android-loader 1.9.14) calls: it creates the named delegate, attaches it to the
// application's base context and hands on the application's lifecycle calls, and (as the real delegate's callbacks,
// registered through getApplication(), would hear them) the activity lifecycle calls that Android makes on the application.
package com.tencent.tinker.entry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.tencent.tinker.loader.TinkerRuntimeException;
import com.tencent.tinker.loader.app.ITinkerInlineFenceBridge;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.lang.reflect.Method;

/**
 * Builds the named Application in attachBaseContext, so onCreate and the forwarding calls need
 * that to have run first; onCreate registers the activity-callback relay before running the
 * delegate's own onCreate.
 */
public final class TinkerApplicationInlineFence implements ITinkerInlineFenceBridge {
    private final String delegateClassName;
    private Application delegate;

    /**
     * Only the delegate's class name is kept. The library passes the flags, start times and result
     * intent on to its delegate; here they are dropped.
     */
    public TinkerApplicationInlineFence(int tinkerFlags, String delegateClassName, boolean tinkerLoadVerifyFlag,
                                        long applicationStartElapsedTime, long applicationStartMillisTime,
                                        Intent tinkerResultIntent) {
        this.delegateClassName = delegateClassName;
    }

    @Override
    public void attachBaseContext(TinkerApplication app, Context base) {
        try {
            Class<?> cls = Class.forName(delegateClassName, false, app.getClass().getClassLoader());
            delegate = (Application) cls.getConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(delegate, base);
        } catch (Throwable e) {
            throw new TinkerRuntimeException("createDelegate failed", e);
        }
    }

    @Override
    public void onCreate(TinkerApplication app) {
        app.registerActivityLifecycleCallbacks(new DelegateActivityCallbacks());
        delegate.onCreate();
    }

    /** Hands each activity lifecycle call that the application gets on to the callbacks registered with the delegate. */
    private final class DelegateActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        private void dispatch(String name, Activity activity, Bundle state, boolean withState) {
            try {
                Method m = withState
                        ? Application.class.getDeclaredMethod(name, Activity.class, Bundle.class)
                        : Application.class.getDeclaredMethod(name, Activity.class);
                m.setAccessible(true);
                if (withState) {
                    m.invoke(delegate, activity, state);
                } else {
                    m.invoke(delegate, activity);
                }
            } catch (ReflectiveOperationException e) {
                throw new TinkerRuntimeException(name + " failed", e);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            dispatch("dispatchActivityCreated", activity, savedInstanceState, true);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            dispatch("dispatchActivityStarted", activity, null, false);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            dispatch("dispatchActivityResumed", activity, null, false);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatch("dispatchActivityPaused", activity, null, false);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            dispatch("dispatchActivityStopped", activity, null, false);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            dispatch("dispatchActivitySaveInstanceState", activity, outState, true);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            dispatch("dispatchActivityDestroyed", activity, null, false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        delegate.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        delegate.onLowMemory();
    }

    @Override
    public void onTerminate() {
        delegate.onTerminate();
    }

    /**
     * These hooks return what they are given without asking the delegate, unlike the library,
     * whose ApplicationLike delegate may replace each value.
     */
    @Override
    public ClassLoader getClassLoader(ClassLoader cl) {
        return cl;
    }

    @Override
    public Context getBaseContext(Context base) {
        return base;
    }

    @Override
    public AssetManager getAssets(AssetManager assets) {
        return assets;
    }

    @Override
    public Resources getResources(Resources resources) {
        return resources;
    }

    @Override
    public Object getSystemService(String name, Object service) {
        return service;
    }
}
