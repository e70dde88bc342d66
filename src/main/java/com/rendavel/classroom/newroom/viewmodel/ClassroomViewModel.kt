/*
 * Wraps classroom HTTP requests built with HttpTaskBuilder and turns their replies into LiveData
 * values or callbacks. The two config fetches return a LiveData seeded with a default object.
 * Their parse method replaces that value only when the reply succeeds and holds an "ent" object.
 * Face count, screenshot upload and add-face requests answer through a caller's lambda instead,
 * and the two upload paths give false at once when the url is null. Lesson, room and account ids
 * are read from NewClassRoomHelper and AccountImpl at the moment each request is built.
 */
package com.rendavel.classroom.newroom.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.rendavel.classroom.newroom.model.BackgroundTestConfig
import com.rendavel.classroom.newroom.model.FaceTestConfig
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

import org.json.JSONArray
import org.json.JSONObject

class ClassroomViewModel : RendaVelViewModel() {

    fun fetchBackgroundTestConfig(): LiveData<BackgroundTestConfig> {
        // Seeded with a default config so observers get a value even when the request fails or the
        // reply lacks "ent"; each call builds its own task and returns its own LiveData.
        val data = MutableLiveData(BackgroundTestConfig())
        HttpTaskBuilder("/rtc/multi/room/mediacheck/should/check")
            .putParam("userid", AccountImpl.getImpl().accountIdNumber)
            .putParam("lessonid", NewClassRoomHelper.getLessonId())
            .setListener { parseBackgroundTestConfig(data, it) }
            .build()
        // Returned before any reply is parsed; the parsed config reaches observers later through
        // postValue.
        return data
    }

    fun fetchFaceTestConfig(): LiveData<FaceTestConfig> {
        val data = MutableLiveData(FaceTestConfig())
        HttpTaskBuilder("/rtc/rtceffect/get/report/face/state/config")
            .putParam("kid", NewClassRoomHelper.kid)
            .putParam("lessonid", NewClassRoomHelper.getLessonId())
            .putParam("roomid", NewClassRoomHelper.getRoomId())
            .setListener { parseFaceTestConfig(data, it) }
            .build()
        return data
    }

    /**
     * Ties the request to owner through setLifecycleOwner; result gets the count only on success,
     * so on failure the caller hears nothing.
     */
    fun fetchAdditionFaceNum(
        owner: LifecycleOwner?,
        result: (Int) -> Unit
    ) {
        HttpTaskBuilder("/rtc/rtceffect/get/addition/face/num")
            .putParam("uid", AccountImpl.getImpl().accountIdNumber)
            .setLifecycleOwner(owner)
            .setListener { handleFaceNumResult(result, it) }
            .build()
    }

    /**
     * Built without a listener, so the reply is never read and callers learn no outcome.
     */
    fun reportFaceState(state: Int) {
        HttpTaskBuilder("/rtc/rtceffect/report/face/state")
            .putParam("kid", NewClassRoomHelper.kid)
            .putParam("lessonid", NewClassRoomHelper.getLessonId())
            .putParam("roomid", NewClassRoomHelper.getRoomId())
            .putParam("state", state)
            .build()
    }

    fun uploadScreenshot(
        owner: LifecycleOwner?,
        url: String?,
        result: (Boolean) -> Unit
    ) {
        // A null url skips building the request entirely and leaves task null.
        val task = if (url != null) {
            HttpTaskBuilder("/rtc/multi/room/mediacheck/upload/screenshot")
                .putParam("lessonid", NewClassRoomHelper.getLessonId())
                .putParam("userid", AccountImpl.getImpl().accountIdNumber)
                .putParam("image_url", url)
                .setLifecycleOwner(owner)
                .setListener { handleScreenshotUploadResult(result, it) }
                .build()
        } else {
            null
        }

        // With a null url the callback fires synchronously with false before the method returns;
        // otherwise it fires later from handleScreenshotUploadResult.
        if (task == null) {
            result(false)
        }
    }

    fun createAddFaceTask(
        owner: LifecycleOwner?,
        url: String?,
        result: (Boolean) -> Unit
    ) {
        val task = if (url != null) {
            // The single url is wrapped in a JSON array, so "imageurls" always carries a list of
            // one image.
            HttpTaskBuilder("/rtc/rtceffect/create/add/face/task")
                .putParam("uid", AccountImpl.getImpl().accountIdNumber)
                .putParam("imageurls", JSONArray().apply {
                    put(url)
                })
                .setLifecycleOwner(owner)
                .setListener { handleAddFaceTaskResult(result, it) }
                .build()
        } else {
            null
        }

        // As in uploadScreenshot, a null url yields false right away instead of a request.
        if (task == null) {
            result(false)
        }
    }

    private fun parseBackgroundTestConfig(
        data: MutableLiveData<BackgroundTestConfig>,
        task: HttpTask
    ) {
        val result = task.result
        if (result.success) {
            // A successful reply without "ent" posts nothing and leaves the current value; missing
            // fields inside "ent" fall back to false, 0 and 0L through optBoolean, optInt and
            // optLong.
            val ent = result.data.optJSONObject("ent")
            if (ent != null) {
                data.postValue(
                    BackgroundTestConfig(
                        ent.optBoolean("check"),
                        ent.optInt("first_check_ts"),
                        ent.optInt("duration"),
                        ent.optLong("stamp")
                    )
                )
            }
        }
    }

    private fun parseFaceTestConfig(
        data: MutableLiveData<FaceTestConfig>,
        task: HttpTask
    ) {
        val result = task.result
        if (result.success) {
            // Same handling as the background config: no "ent" posts nothing, and a missing
            // "report", "interval" or "classbegin" becomes false, 0 or 0L.
            val ent = result.data.optJSONObject("ent")
            if (ent != null) {
                data.postValue(
                    FaceTestConfig(
                        ent.optBoolean("report"),
                        ent.optInt("interval"),
                        ent.optLong("classbegin")
                    )
                )
            }
        }
    }

    // The callback is only invoked when the request succeeded.
    private fun handleFaceNumResult(result: (Int) -> Unit, task: HttpTask?) {
        if (task != null) {
            val taskResult = task.result
            if (taskResult != null && taskResult.success) {
                // Missing data, "ent" or "num" all give 0, so a successful but empty reply still
                // calls result with 0.
                val num = taskResult.data?.optJSONObject("ent")?.optInt("num") ?: 0
                result(num)
            }
        }
    }

    private fun handleScreenshotUploadResult(result: (Boolean) -> Unit, task: HttpTask?) {
        // A null task, a null result or a failed request all map to false, so result is called
        // exactly once per listener call.
        val isSuccess = task?.result?.success ?: false
        result(isSuccess)
    }

    private fun handleAddFaceTaskResult(result: (Boolean) -> Unit, task: HttpTask?) {
        // Same mapping as the screenshot upload: anything short of a successful result gives
        // false.
        val isSuccess = task?.result?.success ?: false
        result(isSuccess)
    }
}
