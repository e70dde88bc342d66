/*
 * Asks the server whether a kid may book official tutoring and hands the answer to a callback.
 * checkCanHold sends kid, fromsingle and teaid to the check endpoint. On success it reads canhold
 * and jumproute from the ent object of the response data. On failure it reports false with the
 * request's error message.
 */
package cn.obvalia.junior.appointment.component.appointment

import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * 预约官方辅导前检测类
 */
object AppointmentOfficialCheck {

    /**
     * 是否可预约检测
     * @param kidId 学生账号id
     * @param result Function2<Boolean, String?, Unit> 检测结果返回
     */
    fun checkCanHold(
        kidId:Long,
        teaId:Long = 0,
        fromSingle:Boolean = false,
        result:(Boolean, String?) -> Unit) {
        HttpTaskBuilder("/kidapi/ugc/curriculum/kid/can/hold/check")
            .addParam("kid", kidId)
            .addParam("fromsingle", fromSingle)
            .addParam("teaid", teaId)
            .setListener {
                if (it.result.success) {
                    // If data or its ent object is absent, canhold falls back to false and
                    // jumproute to null.
                    val success = it.result.data?.optJSONObject("ent")?.run {
                        optBoolean("canhold")
                    } ?: false
                    val jumpRoute = it.result.data?.optJSONObject("ent")?.run {
                        optString("jumproute")
                    } ?: null
                    result(success, jumpRoute)
                } else {
                    result(false, it.result.errorMessage())
                }
            }.execute()
    }
}
