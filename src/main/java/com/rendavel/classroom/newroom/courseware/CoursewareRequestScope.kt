/*
 * Sends one use report per material, with each request bound to the activity's lifecycle through
 * HttpTaskBuilder.
 */
package com.rendavel.classroom.newroom.courseware

import android.app.Activity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

object CoursewareRequestScope {
    fun reportMaterialUse(
        activity: Activity,
        materials: List<CoursewareMaterial>,
        lessonId: Long
    ) {
        // Materials with id 0 or less are skipped, so an empty list sends no requests.
        materials.filter { it.id > 0 }.forEach { material ->
            val body = JSONObject().apply {
                put("material_id", material.id)
                // A lessonId of 0 or less leaves the key out of the body.
                if (lessonId > 0) {
                    put("lessonid", lessonId)
                }
            }
            MyCoursewareNetwork.execute(
                "/rtc/teaching/content/user/material/use/report",
                body,
                HttpTaskBuilder.asLifecycleOwner(activity),
                null
            )
        }
    }
}
