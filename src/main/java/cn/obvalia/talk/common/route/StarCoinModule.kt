/*
 * Registers two route handlers with the app's Route registry, so neither path is handled until
 * load() has run. The star-coin handler picks a pad or default page and forwards the star count
 * through ARouter. The task-center handler ignores its incoming parameters and opens a URL taken
 * from RendaVelAppUrlSuffix with task-clearing flags.
 */
package cn.obvalia.talk.common.route

import android.app.Activity
import android.content.Intent
import cn.cydevex.framework.module.Module
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AndroidPlatformUtil
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix

class StarCoinModule : Module {
    override fun load() {
        Route.instance().register("/junior_star_coin/my_starcoin", object : Route.Handler() {
            override fun handle(context: Activity, param: Param): Boolean {
                // A missing starCount arrives as 0 rather than failing the route.
                val starCount: Int = param.getInt("starCount", 0)

                // Example: on a pad the route goes to the /pad page, otherwise to /def, and both
                // get the same starCount extra.
                var path = "/junior_star_coin/my_starcoin/def"
                if (AndroidPlatformUtil.isPad(context)) {
                    path = "/junior_star_coin/my_starcoin/pad"
                }

                ARouter.getInstance()
                    .build(path)
                    .withInt("starCount", starCount)
                    .navigation(context)
                return true
            }
        })

        Route.instance().register("/taskcenter", object : Route.Handler() {
            override fun handle(context: Activity, param: Param): Boolean {
                val p = Param()
                // CLEAR_TOP with NEW_TASK brings an existing task-center screen forward and closes
                // anything above it, rather than stacking another copy.
                p.put("flags", Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                val url = RendaVelAppUrlSuffix.kTaskCenter.value()
                RouterConstants.navigate(context, url, p)

                return true
            }
        })
    }
}
