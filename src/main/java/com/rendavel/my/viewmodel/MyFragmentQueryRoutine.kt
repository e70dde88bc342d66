package com.rendavel.my.viewmodel

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.QueryRoutineSession

fun QueryRoutineSession.Companion.Builder.queryContractRoute(result: (String?) -> Unit) {
    // Only the listener is registered, so the route reaches the caller only after the
    // builder's session is started.
    this.addRoutine("/ugc/curriculum/contract/list/router/get", null) { parseContractRoute(result, it) }
}

private fun parseContractRoute(function: (String?) -> Unit, it: HttpTask) {
    it.result.run {
        if (success) {
            // A failed request never calls the callback; a success without "ent" or "route" passes
            // null.
            function(data.optJSONObject("ent")?.optString("route"))
        }
    }
}
