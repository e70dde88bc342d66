/*
 * Chooses the delegate once, at construction: a SystemToast when the app's notifications are
 * enabled, otherwise a CustomToast.
 */
package com.obvalia.talk.baseui.toast

import android.app.Activity

class NormCommonToast(
    activity: Activity,
    message: String?,
    duration: Int
) : NormToast() {
    init {
        val delegate = if (isNotificationEnabled(activity)) {
            SystemToast.create(activity, message, duration)
        } else {
            CustomToast.makeText(activity, message, duration)
        }
        setDelegate(delegate)
    }
}
