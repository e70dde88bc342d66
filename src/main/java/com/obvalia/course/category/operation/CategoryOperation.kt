/*
 * Asks the server for trial-lesson status and hands the parsed result to a callback. The request
 * is sent when build runs, and the status is read from the nested ent.info object of the response.
 */
package com.obvalia.course.category.operation

import com.obvalia.course.category.model.AuditionStatus
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONException
import org.json.JSONObject

object CategoryOperation {

    // 获取试听课的状态
    fun requestAuditionStatus(location: Int, onCheckFreeTrial: (auditionStatus: AuditionStatus) -> Unit) {
        val json = JSONObject()
        // A location of zero or below is left out, so the request goes with empty parameters.
        if (location > 0) {
            try {
                json.put("location", location)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        HttpTaskBuilder("/ugc/curriculum/audition/status/get/v2")
            .putParams(json)
            .setListener { task ->
                handleAuditionStatus(onCheckFreeTrial, task)
            }
            .build()
    }

    private fun handleAuditionStatus(onCheckFreeTrial: (auditionStatus: AuditionStatus) -> Unit, task: HttpTask) {
        // On failure the callback is never invoked.
        if (task.result.success) {
            val info = task.result.data.optJSONObject("ent")
                .optJSONObject("info")

            onCheckFreeTrial.invoke(AuditionStatus().parse(info))
        }
    }
}
