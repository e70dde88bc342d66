/*
 * Registers a Route handler during pre-initialization that forwards the account path for changing
 * the English name to the settings English-name screen through ARouter. delayInitialize does
 * nothing.
 */
package com.obvalia.junior.settings.component

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.log.Param
import com.obvalia.router.Route

class SettingsModule : IAutoInitializer {

    override fun preInitialize(context: Context) {
        Route.instance().register("/account/modify/englishname", object : Route.Handler() {
            override fun handle(activity: Activity, params: Param): Boolean {
                // Request code 0 makes ARouter start the screen for a result from the given
                // activity.
                ARouter.getInstance().build("/junior_setting/english/name").navigation(activity, 0)
                return true
            }
        })
    }

    override fun delayInitialize(context: Context) {
    }


}
