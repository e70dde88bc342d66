/*
 * Sets up the children's curriculum guide request during construction and passes the completed
 * HttpTask to result on either path.
 */
package com.rendavel.home.junior.model

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import org.json.JSONObject

class OrderModel(builder: QueryRoutineSession.Companion.Builder?, result: (HttpTask) -> Unit) {

    init {
        val params = JSONObject()

        // Without a session builder it builds a standalone task with a retry count of ten;
        // otherwise the request joins the session with empty params.
        if (builder == null) {
            HttpTaskBuilder("/ugc/curriculum/children/guide/v2")
                .setRetryCount(10)
                .setListener { task ->
                    result.invoke(task)
                }
                .build()
        } else {
            builder.addRoutine("/ugc/curriculum/children/guide/v2", params) { task ->
                result.invoke(task)
            }
        }
    }

}
