/*
 * Fetches the official-teacher info for the current account and passes the response's "ent" object
 * to a caller-supplied callback.
 */
package cn.obvalia.talk.module.schedule.operation

import cn.obvalia.talk.common.AppInstances

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

import org.json.JSONObject

object ScheduleTableTimeSliceOperation {

    /**
     * The callback runs only on success; a failed request never calls it, so callers get no
     * failure signal. The safe call guards only against null data.
     */
    private fun handleTimeSliceResult(callback: (JSONObject?) -> Unit, task: HttpTask) {
        if (task.result.success){
            callback(task.result.data?.getJSONObject("ent"))
        }
    }

    fun fetchTeacherInfo(callback: (JSONObject?) -> Unit) {
        HttpTaskBuilder("/teacherapi/teachermg/official/teacher/info/get").apply {
            addParam("uid", AppInstances.account.userId())
            setListener {
                handleTimeSliceResult(callback, it)
            }
        }.execute()
    }
}
