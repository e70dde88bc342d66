/*
 * Lazily creates one shared holder that requests feedback problem types from the server and caches
 * them as key/value pairs. requestProblemTypes skips the request on channels that are not regular,
 * or when a list already exists. The response listener parses the ent.items array into that list.
 * releaseInstance clears the cache and drops the singleton, so the next obtainInstance builds a
 * new holder that will request again.
 */
package com.rendavel.classroom.newroom.operation

import androidx.databinding.ObservableArrayList
import com.rendavel.classroom.model.ProblemType
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * 教室帮助操作集合
 */
class ClassRoomHelpOperation private constructor() {
    companion object {
        @Volatile
        private var INSTANCE: ClassRoomHelpOperation? = null

        /**
         * Double-checked locking. The volatile read skips the lock once an instance exists, and
         * the second read inside the lock stops two threads from both constructing one.
         */
        fun obtainInstance(): ClassRoomHelpOperation {
            var instance = INSTANCE
            if (instance != null) {
                return instance
            }
            return synchronized(this) {
                instance = INSTANCE
                if (instance == null) {
                    instance = ClassRoomHelpOperation()
                    INSTANCE = instance
                }
                return instance!!
            }
        }

        fun releaseInstance() = synchronized(this) {
            INSTANCE?.let {
                releaseOperation(it)
                INSTANCE = null
            }
        }

        private fun releaseOperation(operation: ClassRoomHelpOperation) {
            operation.clearProblemTypes()
        }

        private fun parseProblemTypes(instance: ClassRoomHelpOperation, httpTask: HttpTask?) {
            httpTask?.run {
                if (result != null && result.success) {
                    val ent = result.data?.optJSONObject("ent")
                    val array = ent?.optJSONArray("items")
                    array?.let { arr ->
                        for (i in 0 until arr.length()) {
                            val item = arr.optJSONObject(i)
                            item?.let {
                                // The list is created only when the first non-null item arrives.
                                // An empty or failed response therefore leaves problemTypes null,
                                // and a later request will try again.
                                instance.problemTypes?:let {
                                    instance.problemTypes = ObservableArrayList()
                                }
                                instance.problemTypes?.add(
                                    ProblemType(it.optString("key"), it.optString("value"))
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private var problemTypes: ArrayList<ProblemType>? = null

    private fun clearProblemTypes() {
        problemTypes?.clear()
        problemTypes = null
    }

    fun requestProblemTypes() {
        if (BaseApp.isRegularChannel() && problemTypes == null) {
            HttpTaskBuilder("/teacherapi/feedback/up/type")
                .setListener { httpTask ->
                    parseProblemTypes(this, httpTask)
                }.build()
        }
    }
}
