/*
 * Asks the enter-check endpoint whether the given course id can be entered, and reports the answer
 * to a `(Boolean, String?)` callback. `checkCanEnter` builds the request with a listener that
 * passes the finished task to `handleEnterCheckResult`.
 */
package com.obvalia.learning.chart.operation

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object LearningChartOperation {

    private fun handleEnterCheckResult(function: (Boolean, String?) -> Unit, task: HttpTask) {
        task.result.apply {
            if (success) {
                var canEnterCourse = false
                val canEnterJsonObj = data?.optJSONObject("ent")
                // A missing `ent` object or a missing `canenter` flag both count as not enterable,
                // and a successful reply never carries a message.
                if (canEnterJsonObj != null && canEnterJsonObj.optBoolean("canenter")) {
                    canEnterCourse = true
                }
                function(canEnterCourse, null)
            } else {
                function(false, errorMessage)
            }
        }
    }


    /**
     * 检查是否可以进入课程
     */
    fun checkCanEnter(kidId: Long, result: (Boolean, String?) -> Unit) {
        HttpTaskBuilder("/kidapi/kidlearnroadmap/enter/check")
                .putParam("kid", kidId)
                .setListener { task -> handleEnterCheckResult(result, task) }
                .build()
    }
}
