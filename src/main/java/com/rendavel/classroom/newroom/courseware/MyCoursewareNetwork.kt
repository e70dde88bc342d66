package com.rendavel.classroom.newroom.courseware

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

/**
 * Thin facade over [HttpTaskBuilder]: posts [postData] to [path], tied to [owner]'s lifecycle.
 */
object MyCoursewareNetwork {
    /**
     * The built task is neither returned nor kept, so callers get results only through listener,
     * and a null listener means the response is never seen.
     */
    fun execute(path: String, postData: JSONObject, owner: LifecycleOwner?, listener: HttpTask.Listener?) {
        HttpTaskBuilder(path)
            .putParams(postData)
            .setLifecycleOwner(owner)
            .setListener(listener)
            .build()
    }
}
