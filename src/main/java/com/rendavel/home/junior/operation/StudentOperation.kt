/*
 * Fetches a student's study totals and level over HTTP and reports them through the listener
 * interfaces below. Each fetch builds an HttpTaskBuilder request tied to an optional lifecycle
 * owner and passes the finished task to a private handler. The handler reads the "ent" object from
 * the result data and calls the listener. Both listeners are nullable: with a null listener the
 * request is still built, but its result is dropped.
 */
package com.rendavel.home.junior.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.AppInstanceHelper
import org.json.JSONArray

object StudentOperation {
    interface OnGetStudentLevel {
        fun onLevelLoaded(level: String)
        fun onLevelError(errorMsg: String)
    }

    /**
     * Failures never reach this listener; a failed request arrives here as zero counts.
     */
    interface OnGetStudentStudyLength {
        fun onStudyLengthLoaded(classCount: Int, classTime: Int)
    }

    fun fetchStudentStudyLength(
        owner: LifecycleOwner?,
        onGetStudentStudyLength: OnGetStudentStudyLength?
    ) {
        HttpTaskBuilder("/ugc/curriculum/student/classinfo/get").setLifecycleOwner(owner)
            .setListener {
                handleStudyLength(onGetStudentStudyLength, it)
            }.build()
    }

    fun fetchStudentLevel(
        owner: LifecycleOwner?,
        studentMemberId: Long,
        onGetStudentLevel: OnGetStudentLevel?
    ) {
        // The ctypes array holds exactly one entry: 1 for a course-type-one app, 2 for a
        // course-type-two app, otherwise 0. The first check wins, so an app that reports both
        // types gets 1.
        val ctypeArray = JSONArray().apply {
            put(
                if (AppInstanceHelper.getAppHelper().isCourseTypeOneApp()) {
                    1
                } else if (AppInstanceHelper.getAppHelper().isCourseTypeTwoApp()) {
                    2
                } else {
                    0
                }
            )
        }
        HttpTaskBuilder("/userinfo/level/get/v2").putParam("uid", studentMemberId)
            .putParam("ctypes", ctypeArray)
            .setLifecycleOwner(owner)
            .setListener {
                handleLevel(onGetStudentLevel, it)
            }
            .build()
    }

    private fun handleStudyLength(
        onGetStudentStudyLength: OnGetStudentStudyLength?,
        task: HttpTask
    ) {
        if (task.result.success) {
            // Like the level handler, a missing "ent" object is guarded; the counts then read as 0.
            val ent = task.result.data.optJSONObject("ent")
            onGetStudentStudyLength?.onStudyLengthLoaded(
                ent?.optInt(
                    "classcount"
                ) ?: 0, ent?.optInt("classtime") ?: 0
            )
        } else {
            // A failed request reports 0 classes and 0 time, the same values as a missing "ent",
            // so the listener cannot tell failure from no data.
            onGetStudentStudyLength?.onStudyLengthLoaded(0, 0)
        }
    }

    private fun handleLevel(onGetStudentLevel: OnGetStudentLevel?, task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            // Only a missing "ent" gives "--"; a missing "level" key inside a present "ent" falls
            // back to optString's own default instead.
            onGetStudentLevel?.onLevelLoaded(ent?.optString("level") ?: "--")
        } else {
            onGetStudentLevel?.onLevelError(task.result.errorMessage)
        }
    }
}
