/*
 * Sends a lesson abnormality report to the server and hands the outcome to a caller-supplied
 * callback. submitAbnormalRecord packs the lesson id, reason, late flag and pictures into one JSON
 * body and gives it to HttpTaskBuilder, tied to the given lifecycle owner. The request listener
 * passes the finished task to handleSubmitResult, which calls either onSuccess or onFailure.
 */
package com.rendavel.teacher.afterclass.abnormal.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AbnormalOperation {

    /**
     * 提交课堂异常
     */
    fun submitAbnormalRecord(
        lifecycleOwner: LifecycleOwner?, lessonId: Long, submitReason: String, submitLate: Boolean,
        pictures: JSONArray?, callback: OnSubmitAbnormalReason?
    ) {
        val param = JSONObject()
        try {
            param.put("lessonid", lessonId)
            param.put("reason", submitReason)
            param.put("appeal", submitLate)
            param.put("pictures", pictures)
        }catch (e:JSONException) {

        }
        HttpTaskBuilder("/teacherapi/feedback/abnormalrecord/fillin/v2").setLifecycleOwner(lifecycleOwner)
                .putParams(param).setListener {
                    // When callback is null, the result is read but nobody receives it.
                    handleSubmitResult(callback, it)
                }.build()
    }

    private fun handleSubmitResult(callback: OnSubmitAbnormalReason?, it: HttpTask) {
        val httpTaskResult = it.result
        if (httpTaskResult.success) {
            // Passes "restext" from the "ent" object, or an empty string if either is absent.
            callback?.onSuccess(httpTaskResult.data.optJSONObject("ent")?.optString("restext").orEmpty())
        } else {
            callback?.onFailure(httpTaskResult.errorMessage)
        }
    }

    interface OnSubmitAbnormalReason {
        fun onSuccess(resultStr: String)
        fun onFailure(errMsg: String)
    }
}
