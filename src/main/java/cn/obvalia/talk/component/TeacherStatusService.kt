/*
 * Answers status queries about the servicer through a route path, reading from the shared
 * ServicerStatusManager instance and wrapping each answer in a RouteResult. The base provider's
 * method string selects the query, and parseData ignores its input, so no parameters take part.
 */
package cn.obvalia.talk.component

import android.app.Activity

import cn.obvalia.talk.module.profile.model.ServicerStatusManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

import org.json.JSONObject

@Route(name = "freetalk提供的操作接口", path = "/talk/service/teacher/status")
class TeacherStatusService : RendaVelProvider() {
    override fun startService(activity: Activity?): RouteResult {
        // Unknown method names fall through to a false result, while an empty name behaves like
        // validate.
        return when (method) {
            "ifOffline" -> {
                return RouteResult(ServicerStatusManager.getInstance().isOffline)
            }
            "isBusy" -> RouteResult(ServicerStatusManager.getInstance().isBusy)
            "getStatus" -> RouteResult(true, JSONObject().apply {
                put("status", ServicerStatusManager.getInstance().status.value)
            })
            "validate", "" -> {
                ServicerStatusManager.getInstance().refreshBusyState()
                return RouteResult(true)
            }
            else -> RouteResult(false)
        }

    }

    override fun parseData(param: Param) {
        // This service reads no parameters
    }
}
