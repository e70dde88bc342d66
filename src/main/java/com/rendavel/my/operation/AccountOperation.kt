package com.rendavel.my.operation

import android.content.Context
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/** The account calls of the "my" tab. */
object AccountOperation {

    /** The route of the user's curriculum contracts, or null when the server gives none. */
    fun loadCurriculumContract(context: Context?, result: (String?) -> Unit) {
        HttpTaskBuilder("/ugc/curriculum/contract/list/router/get")
            .setListener {
                result(if (it.result.success) it.result.data.optJSONObject("ent")?.optString("route") else null)
            }
            .build()
    }
}
