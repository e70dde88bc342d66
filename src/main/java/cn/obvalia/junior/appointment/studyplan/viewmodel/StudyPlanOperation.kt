package cn.obvalia.junior.appointment.studyplan.viewmodel

import androidx.lifecycle.LifecycleOwner
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants

object StudyPlanOperation {

    /**
     * 校验用户是否能预约
     * @param kid 孩子id
     * @param failed 请求失败回调 (false, 错误信息)
     * @param result 回调 (canHold, 跳转路由)
     */
    @JvmStatic
    private fun checkCanHold(kid: Long, failed: (Boolean, String?) -> Unit, result: (Boolean, String?) -> Unit) {
        // This check request has no lifecycle owner. Only the stamp request below is bound to the
        // owner.
        HttpTaskBuilder("/kidapi/ugc/curriculum/kid/can/hold/check").putParam("kid", kid)
            .setListener { task ->
                parseCanHoldResult(result, failed, task)
            }.build()
    }

    private fun parseCanHoldResult(result: (Boolean, String?) -> Unit, failed: (Boolean, String?) -> Unit, task: HttpTask) {
        if (task.result.success) {
            // A missing "ent" object or "canhold" field counts as false, so the caller takes the
            // route branch.
            val canhold = task.result.data?.optJSONObject("ent")?.optBoolean("canhold") ?: false
            val jumproute = task.result.data?.optJSONObject("ent")?.optString("jumproute")
            result(canhold, jumproute)
        } else {
            // When the request fails, the error message goes to failed, not to the route callback.
            failed(false, task.result.errorMessage)
        }
    }

    private fun parseStampResult(result: (Boolean, String?) -> Unit, task: HttpTask?) {
        // A null task or result is reported as failure.
        val isSuccess = task?.result?.success ?: false
        val msg = task?.result?.errorMessage
        result(isSuccess, msg)
    }

    /**
     * 占坑
     * @param owner 绑定生命周期
     * @param kid 要预约的孩子
     * @param teaId 要预约的老师
     * @param source 占坑接口来源
     * @param stamp 要约的时间戳
     * @param result 预约结果回调
     */
    @JvmStatic
    fun holdStudyPlanStamp(
        owner: LifecycleOwner?,
        kid: Long,
        teaId: Long,
        source: Int,
        stamp: Long,
        result: (Boolean, String?) -> Unit
    ) {
        // The hold request is sent only after the can-hold check passes. A failed check request
        // reaches result with its error message; otherwise the second callback value is opened as
        // a route, with an empty string when it is null.
        checkCanHold(kid, result) { canHold, errMsg ->
            if (canHold) {
                HttpTaskBuilder("/kidapi/appointment/stu/schedule/stamp/set").putParam("kid", kid)
                    .putParam("teaid", teaId).putParam("stamp", stamp).putParam("source", source).setLifecycleOwner(owner)
                    .setListener { task ->
                        parseStampResult(result, task)
                    }.build()
            } else {
                // 不能预约时跳转到接口返回的路由
                RouterConstants.openRoute(RendaVelBaseActivity.getFrontActivity(), errMsg ?: "")
            }
        }
    }

}
