/*
 * Decides when the feedback icon is drawn. Lifecycle callbacks report the resumed activity, and
 * the first eligible resume fetches the entrance data once. If the response has both an icon URL
 * and a jump URL, FloatingViewManager adds the icon to the current activity. All state lives in
 * this object: per-activity enable flags in a weak map, the current activity in a weak reference,
 * and flags for the fetch and for closing. register must run before any fetch can happen.
 */
package com.obvalia.baselogic.feedback

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.LogEx
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object FloatingFeedbackManager {

    private var requesting = false
    private var requestDone = false
    /**
     * Set true only when the last response carried both URLs; canShow requires it to be true.
     */
    private var dismissed = false
    /**
     * Set true by dismiss, which is reached through the close button, and reset by
     * setActivityFeedbackEnabled. While it is true, canShow returns false.
     */
    private var iconReady = false
    private var iconUrl = ""
    private var skipUrl = ""
    private var callbacksRegistered = false
    private var currentActivity = WeakReference<Activity?>(null)
    /**
     * A missing key counts as enabled, so only an explicit false hides the icon on that activity.
     */
    private val activityFlags = WeakHashMap<Activity, Boolean>()

    /**
     * Hides the icon on every activity. The icon comes back only after
     * setActivityFeedbackEnabled(activity, true) clears iconReady.
     */
    fun dismiss() {
        iconReady = true
        FloatingViewManager.instance.removeAll()
    }

    fun canShow(): Boolean = dismissed && !iconReady

    fun getIconUrl(): String = iconUrl

    fun getSkipUrl(): String = skipUrl

    fun register(application: Application?) {
        if (callbacksRegistered) return
        if (application == null) return
        application.registerActivityLifecycleCallbacks(FloatingActivityLifecycleCallbacks())
        callbacksRegistered = true
    }

    fun onResumed(activity: Activity) {
        if (!shouldShowOn(activity)) {
            clearCurrentActivity(activity)
            FloatingViewManager.instance.removeForActivity(activity)
            return
        }
        // Held weakly so that the response callback can show the icon on whichever eligible
        // activity is current when the response arrives.
        currentActivity = WeakReference(activity)
        if (iconReady) {
            FloatingViewManager.instance.removeForActivity(activity)
            return
        }
        requestEntrance()
    }

    fun onPaused(activity: Activity) {
        clearCurrentActivity(activity)
        FloatingViewManager.instance.removeForActivity(activity)
    }

    fun onDestroyed(activity: Activity) {
        clearCurrentActivity(activity)
        activityFlags.remove(activity)
        FloatingViewManager.instance.removeForActivity(activity)
    }

    fun setActivityFeedbackEnabled(activity: Activity, enabled: Boolean) {
        activityFlags[activity] = enabled
        if (!enabled || !shouldShowOn(activity)) {
            clearCurrentActivity(activity)
            FloatingViewManager.instance.removeForActivity(activity)
            return
        }
        // Re-enabling undoes an earlier close. An activity that is already resumed is handled at
        // once, because no further onResumed would arrive; a non-LifecycleOwner waits for its next
        // resume.
        iconReady = false
        val lifecycle = (activity as? LifecycleOwner)?.lifecycle
        if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
            onResumed(activity)
        }
    }

    private fun shouldShowOn(activity: Activity): Boolean {
        val support = activity as? FloatingFeedbackViewSupport ?: return false
        return support.supportFloatingFeedbackView() && activityFlags[activity] != false
    }

    private fun showOnCurrentActivity() {
        val activity = currentActivity.get() ?: return
        if (!canShow() || !shouldShowOn(activity)) {
            return
        }
        FloatingViewManager.instance.show(activity)
    }

    private fun clearCurrentActivity(activity: Activity) {
        if (currentActivity.get() === activity) {
            currentActivity.clear()
        }
    }

    private fun requestEntrance() {
        // Without registered callbacks no activity ever becomes current, so no fetch is made.
        if (!callbacksRegistered) return
        // Once a response has arrived, the fetch is never repeated, even after a failure. Later
        // resumes reuse the stored result.
        if (requestDone) {
            if (dismissed) showOnCurrentActivity()
            return
        }
        if (requesting) return
        val impl = AccountImpl.getImpl()
        // Guests who are not logged in return before requesting is set, so a later resume tries
        // again.
        if (!impl.isTaskLoggedIn && impl.isGuest) return
        requesting = true

        HttpTaskBuilder("/kidapi/kidstudentother/feedbackentrance/get")
            .setListener { httpTask -> onEntranceResponse(httpTask) }
            .build()
    }

    private fun onEntranceResponse(httpTask: HttpTask) {
        requesting = false
        requestDone = true

        if (httpTask.result.success) {
            val ent = httpTask.result.data.optJSONObject("ent")
            iconUrl = ent?.optString("iconUrl") ?: ""
            skipUrl = ent?.optString("skipUrl") ?: ""

            // Both URLs must be non-empty. Otherwise, and on a failed request, the code falls
            // through, canShow stays false and the icon is removed everywhere.
            if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(skipUrl)) {
                dismissed = true
                showOnCurrentActivity()
                LogEx.debug("FloatingFeedbackManager " + httpTask.result.body)
                return
            }
        }

        dismissed = false
        FloatingViewManager.instance.removeAll()
    }
}
