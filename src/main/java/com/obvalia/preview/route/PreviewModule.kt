/*
 * Registers a route for /preview/listen/:id during pre-initialization that opens the preview play
 * screen through ARouter, passing the id and a kid value; delayInitialize does nothing.
 */
package com.obvalia.preview.route

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.log.Param
import com.obvalia.router.Route

class PreviewModule : IAutoInitializer{
    override fun delayInitialize(context: Context) {
    }

    override fun preInitialize(context: Context) {
        Route.instance().register("/preview/listen/:id", object : Route.Handler(){
            override fun handle(activity: Activity?, param: Param): Boolean {
                val id = param.getLong("id")
                val kid = param.getLong("kid", 0L)
                // An id of 0 declines the route and returns false, and a missing kid is passed on
                // as 0.
                if (id != 0L) {
                    ARouter.getInstance().build("/preview/activtiy/play")
                        .withLong("preview_id", id)
                        .withLong("kid", kid)
                        .navigation()
                    return true
                }
                return false
            }
        })
    }

}
