/*
 * Forwards resume, pause and destroy events to FloatingFeedbackManager, which decides whether the
 * floating icon appears. Only activities that implement FloatingFeedbackViewSupport are forwarded,
 * and every other lifecycle event is ignored. FloatingFeedbackManager.register installs a single
 * instance on the Application.
 */
package com.obvalia.baselogic.feedback

import android.app.Activity
import android.app.Application
import android.os.Bundle

class FloatingActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        if (activity is FloatingFeedbackViewSupport) {
            FloatingFeedbackManager.onResumed(activity)
        }
    }

    /**
     * Pausing removes the icon from this activity, so the icon is present only while an eligible
     * activity is resumed.
     */
    override fun onActivityPaused(activity: Activity) {
        if (activity is FloatingFeedbackViewSupport) {
            FloatingFeedbackManager.onPaused(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is FloatingFeedbackViewSupport) {
            FloatingFeedbackManager.onDestroyed(activity)
        }
    }
}
