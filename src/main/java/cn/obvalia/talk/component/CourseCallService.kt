/*
 * Route service that starts a course call. parseData keeps the profile and purchase from the route
 * parameters, and startService then passes them to CallOperation.startCall.
 */
package cn.obvalia.talk.component

import android.app.Activity
import cn.obvalia.talk.module.classroom.call.operation.CallOperation
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.course.base.CoursePurchase
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.rendavel.profile.domain.ServicerProfile

@Route(
    path = "/talk/service/call_manager/course"
)
class CourseCallService : RendaVelProvider() {

    private var servicerProfile: ServicerProfile? = null
    private var purchase: CoursePurchase? = null

    override fun parseData(param: Param) {
        this.servicerProfile = param.get("profile") as? ServicerProfile
        this.purchase = param.get("purchase") as? CoursePurchase
    }

    override fun startService(activity: Activity?): RouteResult {
        // A missing profile or activity returns false without placing a call. purchase may stay
        // null and is passed through as it is.
        val servicerProfile = this.servicerProfile ?: return RouteResult(false)
        val ctx = activity ?: return RouteResult(false)
        CallOperation.startCall(ctx, servicerProfile, 3, this.purchase)
        return RouteResult(true)
    }
}
