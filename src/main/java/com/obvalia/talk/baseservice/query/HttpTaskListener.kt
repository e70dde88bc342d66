/*
 * Adapts HttpTask.Listener so that onTaskFinish, made final, always forwards to onTaskResult with
 * success false.
 */
package com.obvalia.talk.baseservice.query

import com.obvalia.network.HttpTask

abstract class HttpTaskListener : HttpTask.Listener {

    open fun onTaskResult(success: Boolean, task: HttpTask?) {}

    final override fun onTaskFinish(task: HttpTask?) {
        this.onTaskResult(false, task)
    }
}
