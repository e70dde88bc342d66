/*
 * Sends one request to the children guide endpoint as soon as it is constructed, and passes the
 * resulting HttpTask to result.
 */
package com.rendavel.junior.model

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import org.json.JSONObject

class OrderModel(builder: QueryRoutineSession.Companion.Builder?, result: (task: HttpTask) -> Unit) {
    init {
        val param = JSONObject()
        // Without a builder the request runs on its own with a timeout of 10. Otherwise it is
        // queued on the builder with an empty JSONObject as parameters.
        if (builder == null) {
            HttpTaskBuilder("/ugc/curriculum/children/guide/v2")
                    .setTimeout(10)
                    .setListener { result(it) }
                    .execute()
        } else {
            builder.addQuery("/ugc/curriculum/children/guide/v2", param) { task ->
                result(task)
            }
        }
    }
}
