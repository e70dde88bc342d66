/*
 * Requests one user's top lesson-preparation score and hands the caller the "ent" object of a
 * successful response, or null otherwise. The request observes the lifecycle owner derived from
 * the given context.
 */
package com.rendavel.profile.operation

import android.content.Context
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

/**
 * 教室信息操作相关工具类
 */
object ClassRoomInfoOperation {

    /**
     * 请求备课最高分信息
     *
     * @param context 上下文
     * @param uid 用户uid
     * @param function 回调，请求失败时参数为 null
     */
    fun requestTopOneScore(context: Context?, uid: Long, function: (JSONObject?) -> Unit) {
        HttpTaskBuilder("/rtc/teaching/preparation/toponescore/get").addParam("uid", uid)
            .observeLifecycle(HttpTaskBuilder.getLifecycleOwner(context))
            .setResultListener { task: HttpTask? ->
                if (task?.result != null && task.result.isSuccess) {
                    // "ent" can still be null here when data is null or has no such key, so
                    // callers must handle null even on success.
                    function(task.result.data?.optJSONObject("ent"))
                } else {
                    function(null)
                }
            }.build()
    }
}
