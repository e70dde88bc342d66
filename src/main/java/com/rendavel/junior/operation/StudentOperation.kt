/*
 * Holds two student queries, each built with the owner as context and parsed from the "ent" object
 * of the response. getStudyLength reports the class count and class time as integers.
 * getStudentLevel asks for the level of the user viewId and reports it as a string. Each request
 * has its own result handler and callback interface.
 */
package com.rendavel.junior.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object StudentOperation {

    fun getStudyLength(owner: LifecycleOwner?, listener: OnGetStudentStudyLength?) {
        HttpTaskBuilder("/ugc/curriculum/student/classinfo/get").apply {
            setContext(owner)
            setCorrectFun(fun(task: HttpTask) {
                onStudyLengthResult(listener, task);
            })
        }.build()
    }
    private fun onStudyLengthResult(listener: OnGetStudentStudyLength?, task: HttpTask) {
        val result = task.body
        if (result.isSuccess) {
            val ext = result.data.optJSONObject("ent")
            // A missing "ent" object, or missing fields inside it, read as 0.
            listener?.onResult(ext?.optInt("classcount") ?: 0, ext?.optInt("classtime") ?: 0)
        } else {
            // A failed request reports 0 and 0, which the callback cannot tell apart from a
            // successful empty record.
            listener?.onResult(0, 0)
        }
    }

    interface OnGetStudentStudyLength {
        fun onResult(classCount: Int, classTime: Int)
    }





    fun getStudentLevel(owner: LifecycleOwner?, viewId: Long, listener: OnGetStudentLevel?) {
        HttpTaskBuilder("/userinfo/level/get/v2").apply {
            // viewId is sent as "uid", so the caller chooses whose level is fetched and not only
            // the signed-in account's.
            requestParams("uid", viewId)
            setContext(owner)
            setCorrectFun(fun(task: HttpTask) {
                onStudentLevelResult(listener, task)
            })
        }.build()
    }

    private fun onStudentLevelResult(listener: OnGetStudentLevel?, task: HttpTask) {
        val result = task.body
        if (result.isSuccess) {
            val ext = result.data.optJSONObject("ent")
            // A missing "ent" object or "level" field reads as an empty string.
            listener?.onLevel(ext?.optString("level") ?: "")
        } else {
            // The level callback has a separate onError path, unlike the study-length callback,
            // which has only onResult.
            listener?.onError(result.errMsg())
        }
    }

    interface OnGetStudentLevel {
        fun onLevel(level: String)
        fun onError(errMsg: String?)
    }
}
