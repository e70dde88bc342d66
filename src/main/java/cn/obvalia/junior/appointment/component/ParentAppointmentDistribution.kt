/*
 * An ARouter provider at the distribute path. It reads kid, teaid and teacherregion without
 * keeping them, and startService returns RouteResult(false).
 */
package cn.obvalia.junior.appointment.component

import android.app.Activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/junior_appointment/appointment/distribute")
class ParentAppointmentDistribution : RendaVelProvider() {
    override fun parseData(param: Param) {
        // The values read here are discarded. A missing key reads as 0L.
        param.getLong("kid", 0L)
        param.getLong("teaid", 0L)
        param.getString("teacherregion")
    }

    override fun startService(activity: Activity?): RouteResult {
        return RouteResult(false)
    }
}
