/*
 * Asks the server for its current time and passes the value to an OnGetServerTime callback.
 * requestServerTime builds the request bound to the lifecycle owner, and handleServerTime decodes
 * the reply.
 */
package cn.obvalia.talk.module.appointment.utils

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * 获取服务器时间
 */
object ServerSystem {

    /**时间请求回调*/
    public interface OnGetServerTime {
        fun onTimeReceived(time: Long)
        fun onError(error: String?)
    }

    private fun handleServerTime(time: OnGetServerTime?, task: HttpTask) {
        if (task.result.success) {
            // Reads data.ent.time first and falls back to data.time when that gives 0. If both are
            // missing, the callback receives 0.
            var result = task.result.data?.optJSONObject("ent")?.optLong("time") ?: 0
            if (result == 0L) {
                result = task.result.data.optLong("time", 0)
            }

            if (time != null) {
                time.onTimeReceived(result)
            }
        } else {
            if (time != null) {
                time.onError(task.result.getErrorMessage())
            }
        }
    }

    fun requestServerTime(owner: LifecycleOwner?,time: OnGetServerTime?) {
        HttpTaskBuilder("/base/upgoing/severtime/get")
                .setLifecycleOwner(owner)
                .setListener { task -> this.handleServerTime(time, task) }
                .build()
    }
}
