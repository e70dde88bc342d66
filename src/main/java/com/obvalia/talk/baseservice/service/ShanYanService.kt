/*
 * Declares an ARouter provider whose methods set up with an app key, prefetch a number under a
 * lifecycle owner, open or quit an auth activity, and log in.
 */
package com.obvalia.talk.baseservice.service

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.template.IProvider
import java.lang.ref.WeakReference

interface ShanYanService : IProvider {

    fun init4(context: Context, appKey: String)
    fun preFetchNumber(lifecycleOwner: LifecycleOwner, packageName: String)
    fun openAuthActivity(activity: Activity)
    fun quitAuthActivity()
    /**
     * The activity comes wrapped in a WeakReference, so holding it does not keep the activity
     * alive.
     */
    fun login(activity: WeakReference<*>, callback: LoginListener)
}
