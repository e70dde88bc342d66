package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter provider exposing the call manager as an untyped object.
 */
interface CallManagerService : IProvider {

    /**
     * Returns Any?, so callers cast the result and handle null.
     */
    val callManager: Any?

    fun isCallAvailable(activity: Any): Boolean

    fun releaseCallManager()

    fun setActivity(activity: Activity?)

    /**
     * Opens the page of the call in progress from the given screen.
     */
    fun openCallPage(activity: Activity?)
}
