/*
 * Route service for free-talk calls, with the action chosen by the provider's method string.
 * parseData stores the topic id, both topic titles and an optional servicer profile, and
 * startService hands them to CallOperation.startCallWithParams.
 */
package cn.obvalia.talk.component

import android.app.Activity
import cn.obvalia.talk.module.classroom.call.operation.CallOperation
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.rendavel.profile.domain.ServicerProfile

@Route(
    path = "/talk/service/calloperation"
)
class FreeTalkService : RendaVelProvider() {

    private var topicId : Long = 0
    private var topicTitleCn = ""
    private var topicTitleEn = ""
    private var servicerProfile: ServicerProfile? = null

    override fun parseData(param: Param) {
        this.topicId = param.getLong("topicId")
        this.topicTitleCn = param.getString("topicTitleCn", "")
        this.topicTitleEn = param.getString("topicTitleEn", "")
        // servicerProfile stays null when absent or of another type, and it is still passed to the
        // call.
        this.servicerProfile = param.get("servicerProfile") as? ServicerProfile
    }

    override fun startService(activity: Activity?): RouteResult {
        var ret = false
        // Example: method "" or "call" with a null activity gives false without calling, and
        // "isBusy" gives true only while a session exists. Any other method leaves ret false.
        when(this.method) {
            "", "call" ->{
                ret = activity != null && CallOperation.startCallWithParams(
                    activity,
                    this.servicerProfile,
                    this.topicTitleCn,
                    this.topicTitleEn,
                    this.topicId
                )
            }

            "isBusy" -> {
                ret = CallManagerImpl.getInstance().currentSession != null
            }
        }

        return RouteResult(ret)
    }
}
