package cn.obvalia.servicer.taskcenter.main

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.m
import cn.obvalia.servicer.taskcenter.model.TaskItem
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONArray
import org.json.JSONObject

class TaskCenterViewModel(application: Application) : AndroidViewModel(application) {

    var more = false
    var offset: Int? = null
    /**
     * Each call creates a new holder and posts null on any failure, including a parse exception,
     * so one observer callback always follows the request.
     */
    fun loadReviewTasks(): m<List<TaskItem>> {
        val tasks = m<List<TaskItem>>()
        val params = JSONObject()
        params.put("status", 0)
        BaseServerHelper.getInstance().sendRequest(
            "/rtc/generaltask/reviewclassroom/recording/task/list",
            params, object : NetworkResponse.TaskCallback {
                override fun onTaskFinish(task: NetworkResponse) {
                    // more and offset are updated only on success; a failed request leaves the
                    // previous paging values in place.
                    if (task.m_result._success) {
                        try {
                            task.m_result._data.optJSONObject("ent").apply {
                                // A missing items array throws here and is turned into a null
                                // result by the catch below.
                                val items: JSONArray = optJSONArray("items")
                                more = optBoolean("more")
                                offset = optInt("offset")
                                tasks.b(TaskItem.parse(items))
                            }
                        } catch (e: Exception) {
                            tasks.b(null)
                        }
                    } else {
                        tasks.b(null)
                    }
                }
            })
        return tasks
    }
}
