/*
 * Asks the server whether an owner has a free-talk trial and returns the result to caller-supplied
 * lambdas. The request is bound to the inherited lifeCycleOwner. On success the lambda receives
 * the display text and a flag; on failure a no-argument callback runs.
 */
package com.obvalia.course.operation

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class CourseTradeViewModel : RendaVelViewModel() {
    private fun checkFreeTalkResult(
        success: (String, Boolean) -> Unit,
        error: () -> Unit,
        httpTask: HttpTask
    ) {
        val result = httpTask.result
        if (result.success) {
            val info = result.data.optString("checkfreetalktext")
            // The boolean stored under havefreetalk becomes the second success argument, named
            // isPreSaleCourse here.
            val isPreSaleCourse = result.data.optBoolean("havefreetalk")
            success(info, isPreSaleCourse)
        } else {
            // The server's error message is dropped, because the error lambda takes no arguments.
            error()
        }
    }

    // 试听课检测
    fun requestFreeTalkCheck(
        owner: Long,
        success: (String, Boolean) -> Unit,
        error: () -> Unit
    ) {
        HttpTaskBuilder("/kidapi/reserve/freetalk/check/gettext")
            .putParam("owner", owner)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                checkFreeTalkResult(success, error, it)
            }
            .build()
    }
}
