/*
 * Drives one recording exercise from start to submission. startTask builds a TaskRecord for the
 * current account and registers this view model as its listener, so that onStatusChanged
 * recomputes submitEnabled from the record's item count. uploadRecording sends a local audio file
 * through Uploader. On success it deletes the file and passes the returned uri to
 * submitTaskRecord, which posts it to the server. Both steps report their outcome as a TaskResult
 * in resultData or a TaskError in errorData, each carrying the taskid.
 */
package cn.obvalia.talk.module.recordtask.viewmodel

import android.arch.lifecycle.m
import cn.cydevex.data.list.DataChangeNotifier
import cn.cydevex.media.Uploader
import cn.cydevex.media.Voice
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.recordtask.model.TaskRecord
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class ExerciseTaskViewModel : RendaVelViewModel(), DataChangeNotifier.DataChangeListener {

    val taskData: m<TaskRecord> = m()

    val resultData: m<TaskResult> = m()

    val errorData: m<TaskError> = m()
    val submitEnabled = m<Boolean>()

    fun startTask(taskStatus: String) {
        val uid = AppInstances.getAccount().id()
        taskData.b(TaskRecord(uid, taskStatus))
        taskData.a()?.registerListener(this)
    }

    // A missing task list counts as empty
    override fun onStatusChanged() {
        // Submission is enabled only when the record reports zero items, so 0 items gives true and
        // 3 gives false.
        submitEnabled.a((taskData.a()?.itemCount() ?: 0) == 0)
    }

    fun submitTaskRecord(taskid: Long, uri: String, url: String) {
        val dict = JSONObject()
        try {
            dict.put("taskid", taskid)
            dict.put("uri", uri)
        } catch (e: JSONException) {
        }

        HttpClient.post("/rtc/generaltask/homework/recording/task/perform", dict,
                object : NetworkResponse.TaskCallback {
                    override fun onTaskFinish(response: NetworkResponse?) {
                        if (response!!.result.success) {
                            resultData.a(TaskResult(taskid, true, url))
                        } else {
                            errorData.a(TaskError(taskid, response.result.errorMessage()))
                        }
                    }
                })
    }

    fun uploadRecording(recordFile: String, duration: Double, taskid: Long) {
        // The duration is rounded up to a whole number, so 2.1 becomes 3 and 2.0 stays 2.
        val d = Math.ceil(duration).toInt()
        Uploader.upload(null, "rendavel_im_audio", Voice(recordFile, d).toJson().toString(),
                object : Uploader.UploadListener {
                    override fun onSuccess(msg: String) {
                        // The local file is deleted only after a successful upload, so on failure
                        // it is kept.
                        File(recordFile).delete()
                        val voice = Voice().parse(msg)
                        submitTaskRecord(taskid, voice.uri(), voice.url())
                    }

                    override fun onFailure(errorMessage: String?) {
                        errorData.a(TaskError(taskid, errorMessage))
                    }
                })
    }
}
