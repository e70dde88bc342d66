/*
 * Fetches the next course plan and a binding prompt for the logged-in account. getNextCoursePlan
 * first asks MakeAppointmentOperation for lesson info and only then requests the plan through
 * refreshNextCoursePlan. The plan request therefore follows the renewal check whether that check
 * succeeds or fails. checkWechatBind is a separate request whose callback fires only on success.
 */
package cn.obvalia.junior.appointment.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.base.appointment.model.RenewInfo
import com.obvalia.base.appointment.operation.MakeAppointmentOperation
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object ScheduleTableOperation {

    fun getNextCoursePlan(
        lifecycleOwner: LifecycleOwner?,
        success: (grade: String?, unit: String?) -> Unit,
        failed: ((message: String?) -> Unit)
    ) {
        // The same course id feeds both the lesson-info check and the plan request.
        val kid = KidDefinition.getCourseId(1)
        MakeAppointmentOperation.fetchLessonInfo(
            null,
            kid,
            AccountHelper.instance.account.accountIdNumber,
            object : MakeAppointmentOperation.CheckRenew {
                override fun onSuccess(lessonInfo: RenewInfo) {
                    // Renewal pending with fewer than two lessons left: report failure without a message
                    if (lessonInfo.renewpopup && lessonInfo.leftnum < 2) {
                        failed("")
                    } else {
                        refreshNextCoursePlan(kid, lifecycleOwner, success, failed)
                    }
                }

                // A failed renewal check does not block the plan, which is requested anyway.
                override fun onError(message: String?) {
                    refreshNextCoursePlan(kid, lifecycleOwner, success, failed)
                }

            }
        )
    }

    private fun refreshNextCoursePlan(
        kid: Long,
        lifecycleOwner: LifecycleOwner?,
        success: ((grade: String?, unit: String?) -> Unit),
        failed: ((message: String?) -> Unit),
    ) {
        // Caching is enabled for this request, and uid and kid together identify whose plan is
        // fetched.
        HttpTaskBuilder("/rtc/userlevel/plan/next/get")
            .putParam("uid", AccountHelper.instance.account.accountIdNumber)
            .putParam("kid", kid)
            .setLifecycleOwner(lifecycleOwner)
            .setCacheEnabled(true)
            .setListener {
                if (it.result.success) {
                    // let is called without a safe call, so when ent or info is missing, success
                    // still runs with both arguments null.
                    it.result.data.optJSONObject("ent")?.optJSONObject("info").let { jsonObject ->
                        success(jsonObject?.optString("leveltext"), jsonObject?.optString("title"))
                    }
                } else {
                    // On failure, the server's error message goes to failed and may be null.
                    failed(it.result.errorMessage)
                }
            }.build()
    }

    fun checkWechatBind(
        lifecycleOwner: LifecycleOwner?,
        success: (open: Boolean?, title: String?, content: String?, jiaxi: Int?, url: String?) -> Unit
    ) {
        HttpTaskBuilder("/kidstudentother/wechat/bind/check/curriculum")
            .putParam("stuid", AccountHelper.instance.account.accountIdNumber)
            .setLifecycleOwner(lifecycleOwner)
            .setListener {
                if (it.result.success) {
                    // If ent is missing, success still runs with null values, and jiaxi becomes 0
                    // through the elvis fallback. An unsuccessful result calls nothing.
                    it.result.data.optJSONObject("ent").let { ent ->
                        success(
                            ent?.optBoolean("show"),
                            ent?.optString("title"),
                            ent?.optString("desc"),
                            ent?.optInt("coin") ?: 0,
                            ent?.optString("router")
                        )
                    }
                }
            }
            .build()
    }

}
