/*
 * Auto-init module whose preInitialize registers a "/select/region" handler that opens the country
 * selection screen through ARouter; delayInitialize does nothing.
 */
package com.rendavel.app.common.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.log.Param
import com.obvalia.router.Route

class SettingsModule : IAutoInitializer {
    override fun delayInitialize(context: Context) {
    }

    override fun preInitialize(context: Context) {
        Route.instance().register("/select/region", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                // The merge_china flag is passed on as the "exclude" extra, and exclude_china as
                // the "excludeChina" extra.
                val excludeChina = param.getBoolean("merge_china", false)
                val requestCode = param.getInt("request_code", 0)
                val exclude = param.getBoolean("exclude_china", false)
                val ispad = param.getBoolean("ispad", false)
                // The ispad flag picks the pad screen; the request code, 0 by default, goes to
                // navigation so the result comes back to the activity.
                val path = if (ispad) "/base/activity/select/country/pad" else "/base/activity/select/country"
                ARouter.getInstance()
                   .build(path)
                   .withBoolean("exclude", excludeChina)
                   .withBoolean("excludeChina", exclude)
                   .navigation(activity, requestCode);
                // Returning true reports the route as handled.
                return true
            }
        })

    }
}
