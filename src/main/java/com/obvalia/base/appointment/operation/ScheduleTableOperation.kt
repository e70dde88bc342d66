package com.obvalia.base.appointment.operation

import android.content.Context
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

object ScheduleTableOperation {
    private fun dispatchResult(
        onSuccess: (JSONObject?) -> Unit,
        onFailed: () -> Unit,
        task: HttpTask
    ) {
        // Only a successful result's "ent" object reaches onSuccess, and it may be null if the
        // response lacks it.
        val result = task.result

        if (result.success) {
            onSuccess.invoke(result.data.optJSONObject("ent"))
        } else {
            onFailed.invoke()
        }
    }

    fun checkAppointment(
        context: Context?,
        teaId: Long,
        stamp: Long,
        kid: Long,
        failed: () -> Unit,
        success: (JSONObject?) -> Unit
    ) {
        // The request is tied to the context's lifecycle, so the listener may not fire once that
        // owner is gone; exactly one of failed or success runs otherwise.
        HttpTaskBuilder("/kidapi/appointment/stu/check")
            .putParam("stamp", stamp)
            .putParam("teaid", teaId)
            .putParam("kid", kid)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { dispatchResult(success, failed, it) }
            .build()
    }
}
