/*
 * Requests a teacher's toponescore data by uid and hands the callback the response's "ent" object.
 */
package cn.obvalia.talk.module.homepage.operation

import android.content.Context
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

/**
 * @description 教学室信息相关接口
 */
object ClassRoomInfoOperation {

    /**
     * The callback runs exactly once per call; null stands for a missing task, a missing result,
     * an unsuccessful result or a response without an "ent" object.
     */
    private fun dispatchEntResult(callback: (JSONObject?) -> Unit, task: HttpTask?) {
        val curResult = task?.result
        if (task != null && curResult != null && curResult.success) {
            callback(task.result.data?.optJSONObject("ent"))
        } else {
            callback(null)
        }
    }

    /**
     * 拉取老师的 toponescore 信息
     */
    fun requestTopOneScore(
        context: Context?,
        uid: Long,
        callback: (JSONObject?) -> Unit
    ) {
        HttpTaskBuilder("/rtc/teaching/preparation/toponescore/get")
            .putParam("uid", uid)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { task -> dispatchEntResult(callback, task) }
            .build()
    }

}
