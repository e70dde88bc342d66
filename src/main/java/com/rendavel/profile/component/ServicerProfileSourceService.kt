/*
 * A routed provider that stores one Param and hands it back later. parseData records the incoming
 * param, a "saveSource" call keeps it, and "getSource" returns the kept one as JSON. Any other
 * method gives a failed result. Saved state lives only in this provider instance.
 */
package com.rendavel.profile.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/profile/service/servicer/profile/source")
class ServicerProfileSourceService : RendaVelProvider() {

    companion object

    private var savedParam: Param = Param()
    private var param = Param()

    override fun parseData(param: Param) {
        this.param = param
    }

    override fun startService(activity: Activity?): RouteResult {
        when (method) {
            "saveSource" -> {
                // Saves whatever param the latest parseData delivered, so parseData has to run
                // first.
                savedParam = param
                return RouteResult(true)
            }
            "getSource" -> {
                // Before any save, this returns the JSON of a freshly constructed Param.
                return RouteResult(true, savedParam.toJson())
            }
        }
        return RouteResult(false)
    }
}
