package com.obvalia.base.appointment.utils

import android.content.Context
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * 官课约课能力检查
 */
object AppointmentOfficialCheck {

    /**
     * 官课约课 能力和权限检查
     *
     * @param context Context?
     * @param kid Long
     * @param teaId Long
     * @param fromSingle Boolean
     * @param failed Function1<String?, Unit> 请求失败时回调错误信息
     * @param result Function2<Boolean, String?, Unit> 第一个参数标识是否拥有官课约课能力；第二个参数为跳转路由
     */
    fun checkCanHold(
        context: Context?,
        kid: Long,
        teaId: Long = 0L,
        fromSingle: Boolean = false,
        failed: (String?) -> Unit,
        result: (Boolean, String?) -> Unit,
    ) {
        // The task is tied to the context's lifecycle owner, so the listener follows that owner's
        // lifetime.
        HttpTaskBuilder("/kidapi/ugc/curriculum/kid/can/hold/check")
            .putParam("kid", kid)
            .putParam("fromsingle", fromSingle)
            .putParam("teaid", teaId)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { task ->
                handleCheckResult(result, failed, task)
            }.build()
    }

    private fun handleCheckResult(
        result: (Boolean, String?) -> Unit,
        failed: (String?) -> Unit,
        task: HttpTask
    ) {
        // On success, canhold defaults to false when ent or the flag is absent; the route may be
        // null.
        if (task.result.success) {
            val canHold = task.result.data?.optJSONObject("ent")?.optBoolean("canhold") == true
            // Success passes the route as the second argument; a failed request goes to failed
            // instead.
            val jumpRoute = task.result.data?.optJSONObject("ent")?.optString("jumproute")
            result(canHold, jumpRoute)
            return
        }
        // A failed request passes its error message to failed, so result never opens it as a route.
        failed(task.result.errorMessage)
    }
}
