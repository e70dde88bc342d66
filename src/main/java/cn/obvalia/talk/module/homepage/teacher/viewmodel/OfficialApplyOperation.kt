/*
 * Wraps three teacher-side HTTP queries and turns each JSON reply into calls on a small callback
 * interface. Every method builds an HttpTaskBuilder request bound to a lifecycle owner and, in its
 * listener, reads the "ent" object of a successful reply. Apply status is mapped through
 * OfficialApplyStatus.fromCode, the server id falls back to 0, and the apply-page check reports
 * either a route or an error message. All callbacks are nullable and are skipped when absent.
 */
package cn.obvalia.talk.module.homepage.teacher.viewmodel

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object OfficialApplyOperation {

    /**
     * Missing fields in "ent" take the JSONObject opt defaults: status reads as 0 and maps to
     * Idle, interviewtime becomes 0 and the text fields become empty strings.
     */
    fun getApplyStatus(
            lifecycleOwner: LifecycleOwner?,
            onAction: OnGetOfficialApplyStatus?) {
        HttpTaskBuilder("/teacherapi/teacherapply/official/teacher/apply/status/get")
                .setLifecycleOwner(lifecycleOwner)
                .setListener { task ->
                    val ent = if (task.result.success) task.result.data.optJSONObject("ent") else null
                    if (ent != null) {
                        // Unlike getTeacherServerId, a reply without "ent" is reported through
                        // onError instead of a zero-like result.
                        onAction?.apply {
                            onStatus(OfficialApplyStatus.fromCode(ent.optInt("status")),
                                    ent.optString("statustext"),
                                    ent.optString("statusdetailtext"),
                                    ent.optLong("interviewtime"),
                                    ent.optString("teacherapplyrouter"))
                        }
                    } else {
                        onAction?.apply {
                            onError()
                        }
                    }
                }.build()
    }

    /**
     * The caller receives 0 when the request fails, when "ent" is absent or when it lacks
     * palfishid.
     */
    fun getTeacherServerId(
            lifecycleOwner: LifecycleOwner?, onAction: OnGetTeacherServerId?) {
        HttpTaskBuilder("/teacherapi/teachermg/official/teacher/opreator/info/get")
                .setLifecycleOwner(lifecycleOwner)
                .setListener { task ->
                    if (task.result.success) {
                        val ent = task.result.data.optJSONObject("ent")
                        onAction?.apply {
                            onResult(ent?.optLong("palfishid") ?: 0)
                        }
                    } else {
                        onAction?.apply {
                            onResult(0)
                        }
                    }
                }.build()
    }

    /**
     * The lifecycle owner is derived from the context through HttpTaskBuilder.asLifecycleOwner. On
     * success, onShow gets the route only when isshow is true, so a false flag and a missing route
     * both yield an empty string. On failure, onError gets the result's error message.
     */
    fun checkShowApplyPage(context: Context?, onAction: OnGetTeacherShowOfficialApplyPage?) {
        HttpTaskBuilder("/specialoffer/user/refer/isshowbox")
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener { task ->
                    if (task.result.success) {
                        val ent = task.result.data.optJSONObject("ent")
                        val isShow = ent?.optBoolean("isshow") == true
                        onAction?.apply {
                            onShow(
                                    if (isShow) {
                                        ent.optString("route", "")
                                    } else {
                                        ""
                                    }
                            )
                        }
                    } else {
                        onAction?.apply {
                            onError(task.result.getErrorMessage())
                        }
                    }
                }
                .build()
    }

    interface OnGetTeacherShowOfficialApplyPage {
        fun onShow(route: String)

        fun onError(errMessage: String)
    }

    interface OnGetTeacherServerId {
        fun onResult(id: Long)
    }

    interface OnGetOfficialApplyStatus {
        fun onStatus(
                status: OfficialApplyStatus,
                title: String,
                subTitle: String,
                interviewTime: Long,
                teacherApplyRoute: String?)

        fun onError()
    }

    enum class OfficialApplyStatus(val code: Int) {
        Idle(0),
        Decline(1),
        DataUnComplete(2),
        Padding(3),
        ToScheduleInterview(4),
        ToInterview(5),
        ToExamination(6),
        ToAddToList(7),
        Approved(8),
        PaddingAfterInterView(9),
        UploadCertificate(10);

        companion object {
            /**
             * Looks the status up by its numeric code. Any code not listed, such as 42, falls back
             * to Idle, as does a missing status read as 0.
             */
            fun fromCode(code: Int): OfficialApplyStatus {
                return OfficialApplyStatus.values().find { it.code == code } ?: Idle
            }
        }
    }
}
