/*
 * Builds the JSON parameters for a curriculum detail request and sends them with the caller's
 * listener, tying the request to the given lifecycle owner.
 */
package com.obvalia.course.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONException
import org.json.JSONObject

object CourseOperation2 {
    fun loadCurriculumDetail(
        lifecycleOwner: LifecycleOwner,
        sid: Long,
        channel: Channel,
        kid: Long,
        clid: Long,
        listener: HttpTask.Listener?
    ) {
        val params = JSONObject()
        try {
            params.put("kid", kid)
            params.put("channel", channel.code)
            params.put("sid", sid)
            // The version is sent as 2 on every call, whatever the caller passes.
            params.put("version", 2)
            // clid is optional: a zero or negative value leaves the key out of the request.
            if (clid > 0) {
                params.put("clid", clid)
            }
        } catch (_: JSONException) {
        }
        HttpTaskBuilder("/ugc/curriculum/detail").putParams(params).setListener(listener)
            .setLifecycleOwner(lifecycleOwner).build()
    }
}
