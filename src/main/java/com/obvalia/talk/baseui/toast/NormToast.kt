/*
 * Base toast that forwards show, gravity and duration calls to a delegate IToast, which subclasses
 * install with setDelegate. The factory always builds a NormCommonToast. Until a delegate is set,
 * every call does nothing. Setters return this wrapper rather than the delegate, so a chain stays
 * on the wrapper.
 */
package com.obvalia.talk.baseui.toast

import android.app.Activity
import androidx.core.app.NotificationManagerCompat

open class NormToast : IToast {

    companion object {
        fun create(activity: Activity, message: String?, duration: Int): IToast {
            val toast = NormCommonToast(activity, message, duration)
            return toast
        }
    }

    private var delegate: IToast? = null

    /**
     * Used by subclasses before they pick a delegate; it reports whether notifications are enabled
     * for the app.
     */
    fun isNotificationEnabled(activity: Activity): Boolean {
        val managerCompat = NotificationManagerCompat.from(activity)
        return managerCompat.areNotificationsEnabled()
    }

    override fun show() {
        delegate?.show()
    }

    override fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): IToast {
        delegate?.setGravity(gravity, xOffset, yOffset)
        return this
    }

    override fun setDuration(duration: Int): IToast {
        delegate?.setDuration(duration)
        return this
    }

    fun setDelegate(toast: IToast) {
        this.delegate = toast
    }
}
