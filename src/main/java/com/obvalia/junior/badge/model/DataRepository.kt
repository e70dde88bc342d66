package com.obvalia.junior.badge.model

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

/**
 * All badge requests go through getData, which forwards the finished task unchanged to the
 * caller's listener.
 */
object DataRepository {

        /**
         * @param owner The [LifecycleOwner] which controls the data fetch.
         *
         * @param suffix The suffix used to construct the real url; it must start with '/'.
         *
         * @param params Params need to put into http request.
         *
         * @param listener Called when http request finish with result.
         */
    fun getData(owner: LifecycleOwner? = null, suffix: String, params: JSONObject?, listener: HttpTask.Listener) {
        // suffix is joined into the request url, so it must start with '/'; owner may be null.
        HttpTaskBuilder(suffix)
            .putParams(params)
            .setLifecycleOwner(owner)
            .setListener { task -> listener.onTaskFinish(task) }
            .build()
    }
}
