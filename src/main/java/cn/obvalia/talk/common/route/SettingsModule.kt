/*
 * Registers three settings routes when the module framework calls initialize. Each handler maps a
 * Route path and its Param values onto an ARouter destination and reports the route as handled.
 */
package cn.obvalia.talk.common.route

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.router.Route
import cn.cydevex.framework.module.Module

class SettingsModule : Module {
    override fun initialize() {
        registerRoutes()
    }

    private fun registerRoutes() {
        Route.instance().register(
            "/select/region",
            object : Route.Handler() {
                override fun handle(activity: Activity, param: Param): Boolean {
                    // merge_china is forwarded under the name exclude, and the ispad flag picks
                    // the tablet variant of the country picker.
                    val exclude = param.getBoolean("merge_china", false)
                    val requestCode = param.getInt("request_code", 0);
                    val isPad = param.getBoolean("ispad", false)
                    // Navigating with the activity and a request code lets the picker return its
                    // result to that activity; the code defaults to 0 when absent.
                    ARouter.getInstance()
                        .build(
                            if (isPad) "/base/activity/select/country/pad" else "/base/activity/select/country"
                        )
                        .withBoolean("exclude", exclude)
                        .navigation(activity, requestCode)
                    return true
                }
            }
        )
        Route.instance().register("/settings/freetalkvideo/:status", object :
            Route.Handler() {
            // The status path segment is read as a boolean, defaulting to false, and sent as
            // open_video.
            override fun handle(activity: Activity, param: Param): Boolean {
                ARouter.getInstance()
                    .build("/teacher_setting/setting/receive/mode")
                    .withBoolean("open_video", param.getBoolean("status", false))
                    .navigation()
                return true
            }
        })
        Route.instance().register("/settings/account/cancel", object :
            Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                ARouter.getInstance()
                    .build("/rendavel_settings/cancelaccount")
                    .navigation()
                return true
            }
        })
    }
}
