/*
 * Requests a user's status from the status endpoint and passes it to an optional listener. A
 * successful response's integer status field is converted through ServicerStatus.fromValue, and a
 * failure forwards the result's error message.
 */
package com.obvalia.course.operation

import com.rendavel.profile.domain.ServicerStatus
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object CourseCallOperation {
    interface OnFreeTrialListener {
        fun onStatus(status: ServicerStatus)
        fun onError(msg: String)
    }

    private fun handleStatusResult(
        listener: OnFreeTrialListener?,
        httpTask: HttpTask,
    ) {
        val result = httpTask.result
        if (result.success) {
            val status = result.data.optInt("status")
            // A null listener drops both outcomes, because each callback is invoked with a safe
            // call.
            listener?.onStatus(ServicerStatus.fromValue(status))
        } else {
            listener?.onError(result.errorMessage)
        }
    }

    fun fetchUserStatus(userID: Long, listener: OnFreeTrialListener?) {
        HttpTaskBuilder("/status/getuserstatus")
            .putParam("user_id", userID)
            .setListener { task ->
                handleStatusResult(listener, task)
            }.build()
    }
}
