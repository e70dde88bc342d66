/*
 * Tracks the most recently created, started or resumed activity through lifecycle callbacks and
 * uses it as the context for toasts built by NormToast.create. register must be called with the
 * Application first. Until an activity callback fires, the show methods silently do nothing. The
 * activity is held weakly so it can be collected once finished.
 */
package com.obvalia.talk.baseui.toast

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.app.Activity
import android.widget.Toast
import androidx.annotation.StringRes
import java.lang.ref.WeakReference

object RendavelToastUtils : Application.ActivityLifecycleCallbacks {

    /**
     * The object itself, under the name that its callers (Java and Kotlin) reach it by.
     */
    @JvmField
    val instance: RendavelToastUtils = this

    /**
     * Null before the first activity callback, and null again after the tracked activity is
     * destroyed.
     */
    private var currentActivity: WeakReference<Activity>? = null

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun showShortToast(message: String?) {
        // Null or empty text is dropped before any activity lookup.
        if (TextUtils.isEmpty(message)) return
        currentActivity?.get()?.let { ctx ->
            val toast = NormToast.create(ctx, message, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    fun showShortRes(@StringRes stringRes: Int) {
        val activity = currentActivity?.get() ?: return
        // The string is resolved from the tracked activity's resources, and the result still goes
        // through showShortToast's empty check.
        val message = activity.resources?.getString(stringRes)
        showShortToast(message)
    }

    fun showLongToast(message: String?) {
        if (TextUtils.isEmpty(message)) return
        currentActivity?.get()?.let { ctx ->
            val toast = NormToast.create(ctx, message, Toast.LENGTH_LONG)
            toast.show()
        }
    }

    fun showLongRes(@StringRes stringRes: Int) {
        val activity = currentActivity?.get() ?: return
        val message = activity.resources?.getString(stringRes)
        showLongToast(message)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // CustomToast instances tied to the dying activity are cancelled first, whether or not it
        // is the tracked one.
        CustomToast.cancelForActivity(activity)
        // The reference is cleared only when it still points at this activity, so another activity
        // that became current meanwhile stays tracked.
        if (currentActivity?.get() == activity) {
            currentActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
