/*
 * During preInitialize, registers a route handler that passes a positive kid from the matched
 * route to the ARouter homepage screen as a long extra; delayInitialize does nothing.
 */
package com.obvalia.intensive_reading.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.log.Param
import com.obvalia.router.Route

internal class IntensiveModule : IAutoInitializer{

    override fun preInitialize(context: Context) {
        Route.instance().register("/interactive/home/:kid", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                val kid = param.getLong("kid")
                // Only a positive id navigates and reports the route as handled; a kid of 0 or
                // below returns false and leaves the route unhandled.
                if (kid > 0) {
                    ARouter.getInstance()
                        .build("/intensive/reading/activity/homepage")
                        .withLong("kid", kid)
                        .navigation()
                    return true
                }
                return false
            }

        })
    }

    override fun delayInitialize(context: Context) {

    }
}
