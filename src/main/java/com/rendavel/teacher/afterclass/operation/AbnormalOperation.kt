/*
 * Fetches the count of abnormal feedback records with status 1 and hands it to an optional
 * listener. The HTTP task is bound to the given lifecycle owner, and handleCountResult reports
 * either the count or the error message.
 */
package com.rendavel.teacher.afterclass.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object AbnormalOperation {
    interface OnGetAbnormalRecordsCount {
        fun onCountLoaded(abnormalCount: Int)

        fun onError(content: String)
    }

    fun requestCount(host: LifecycleOwner?, listener: OnGetAbnormalRecordsCount?) {
        HttpTaskBuilder("/teacherapi/feedback/abnormalrecord/count")
            .putParam("status", 1)
            .setLifecycleOwner(host).setListener {
                handleCountResult(listener, it)
            }.build()
    }

    private fun handleCountResult(listener: OnGetAbnormalRecordsCount?, it: HttpTask) {
        if (it.result.success) {
            // If the "ent" object or its count field is missing, the listener gets 0.
            listener?.onCountLoaded(it.result.data.optJSONObject("ent")?.optInt("count") ?: 0)
        } else {
            listener?.onError(it.result.getErrorMessage())
        }
    }
}
