/*
 * Registers a route handler during pre-initialization that forwards the "my star coin" route to a
 * tablet page or a phone page through ARouter, carrying the star count along. Delayed
 * initialization does nothing.
 */
package com.obvalia.junior.starcoin.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.obvalia.utils.AndroidPlatformUtil

class StarCoinModule : IAutoInitializer {
    override fun delayInitialize(context: Context) {
    }

    override fun preInitialize(context: Context) {
        Route.instance().register("/junior_star_coin/my_starcoin", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                // A missing starCount becomes 0, and that value is forwarded unchanged to
                // whichever page is chosen.
                val starCount = param.getInt("starCount", 0)
                val path = if (AndroidPlatformUtil.isTablet(activity)) {
                    "/junior_star_coin/my_starcoin/pad"
                } else {
                    "/junior_star_coin/my_starcoin/def"
                }
                ARouter.getInstance().build(path)
                        .withInt("starCount", starCount)
                        .navigation(activity)

                return true
            }
        })
    }
}
