/*
 * Fetches one page of review-recording tasks per call, always with status 0. It also keeps the
 * paging state, more and offset, which TaskCenterActivity reads and resets between calls. Each
 * successful response overwrites both fields before its parsed page is posted.
 */
package cn.obvalia.servicer.taskcenter.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import cn.obvalia.servicer.taskcenter.model.TaskItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray
import org.json.JSONObject

class TaskCenterViewModel(application: Application) : AndroidViewModel(application) {

    var more = false
    var offset: Int? = null
    fun loadReviewTasks(): MutableLiveData<List<TaskItem>?> {
        val tasks = MutableLiveData<List<TaskItem>?>()
        val params = JSONObject()
        params.put("status", 0)
        // A null offset means the first page, so the parameter is omitted.
        offset?.let { params.put("offset", it) }
        HttpTaskBuilder("/rtc/generaltask/reviewclassroom/recording/task/list")
            .putParams(params).setListener(object : HttpTask.Listener {
                override fun onTaskFinish(task: HttpTask) {
                    if (task.result.success) {
                        // If ent or items is missing, an exception is thrown before more and
                        // offset change, and the catch posts null instead.
                        try {
                            task.result.data.optJSONObject("ent").apply {
                                val items: JSONArray = optJSONArray("items")
                                more = optBoolean("more")
                                offset = optInt("offset")
                                tasks.postValue(TaskItem.parse(items))
                            }
                        } catch (e: Exception) {
                            tasks.postValue(null)
                        }
                    } else {
                        tasks.postValue(null)
                    }
                }
            }).build()
        return tasks
    }
}
