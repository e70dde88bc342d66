/*
 * Asks for the user's course list and passes the first item's route, cover and lesson count to the
 * listener. An empty list, a missing ent, or a failed request all report onCourseUnavailable
 * instead.
 */
package com.rendavel.junior.viewmodel

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object MyCourseOperation {
    fun fetchCourse(listener: OnGetMyCourse?) {
        HttpTaskBuilder("/ugc/interactclass/curriculum/get")
            .setListener { task ->
                onCourseResponse(listener, task)
            }
            .build()
    }

    private fun onCourseResponse(
        listener: OnGetMyCourse?,
        task: HttpTask
    ) {
        if (task.result.success) {
            val result = task.result.data.optJSONObject("ent")
            val items = result?.optJSONArray("items")

            // Only index 0 is read; any further items are ignored.
            if (items != null && items.length() > 0) {
                val firstItem = items.optJSONObject(0)
                listener?.onCourseLoaded(
                    firstItem.optString("jumproute"),
                    firstItem.optString("coverpage"),
                    firstItem.optInt("totallessoncn"),
                )
            } else {
                listener?.onCourseUnavailable()
            }
        } else {
            listener?.onCourseUnavailable()
        }
    }

    interface OnGetMyCourse {
        fun onCourseLoaded(route: String, cover: String, lessonCount: Int)
        fun onCourseUnavailable()
    }
}
