/*
 * Sends a request, named by a path suffix with optional JSON parameters, through HttpClient and
 * hands the result back to the caller's callback.
 */
package cn.obvalia.talk.module.certificate.model

import cn.obvalia.talk.common.HttpClient
import com.obvalia.network.NetworkResponse
import org.json.JSONObject

object DataRepository {
    fun getData(suffix: String, params: JSONObject?, listener: NetworkResponse.TaskCallback) {
        // The wrapper passes the response, which may be null, to the listener unchanged.
        HttpClient.request(suffix, params,object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse?) {
                listener.onTaskFinish(response)
            }
        })
    }

}
