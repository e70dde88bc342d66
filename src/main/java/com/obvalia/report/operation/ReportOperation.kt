package com.obvalia.report.operation

import androidx.fragment.app.FragmentActivity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * The report calls of the module: a user reported with the reason the reporter wrote (the report
 * screen's user branch; its lesson branch posts /ugc/live/user/report itself).
 */
object ReportOperation {

    interface OnReportUserResult {
        fun onReportSuccess()

        fun onReportFailure(s: String)
    }

    @JvmStatic
    fun reportUser(activity: FragmentActivity?, uid: Long, reason: String, result: OnReportUserResult?) {
        HttpTaskBuilder("/ugc/user/report")
            .setLifecycleOwner(activity)
            .putParam("uid", uid)
            .putParam("reason", reason)
            .setListener { httpTask ->
                if (httpTask.result.success) {
                    result?.onReportSuccess()
                } else {
                    result?.onReportFailure(httpTask.result.errorMessage ?: "")
                }
            }.build()
    }
}
