/*
 * Registers a "/taskcenter" route whose handler opens the task center URL. The handler starts it
 * with new-task and clear-top flags and reports the route as handled.
 */
package com.rendavel.app.common.component

import android.app.Activity
import android.content.Intent

import cn.cydevex.framework.module.Module
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.route.RouterConstants

class TaskCenterModule : Module {
    override fun load() {
        Route.instance().register("/taskcenter", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                // A fresh Param is built, so values from the incoming param are not passed on.
                val param =  Param()
                param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                RouterConstants.openUrl(activity, RendaVelAppUrlSuffix.kTaskCenter.value(),param)
                // True marks the route as handled.
                return true
            }
        })
    }
}
