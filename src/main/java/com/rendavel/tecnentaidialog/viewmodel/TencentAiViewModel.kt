/*
 * Drives a conversation through three HTTP calls: fetch an RTC app id, start a conversation, then
 * stop it. The app id is kept as a string shared by all three calls, so fetchAppId must succeed
 * before startConversation runs. stopConversation reads the task id from the room data that a
 * successful start publishes. Start results reach observers through roomData and stop results
 * through stopResult; failures of the first two calls only show a toast.
 */
package com.rendavel.tecnentaidialog.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.rendavel.tecnentaidialog.model.RoomData
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class TencentAiViewModel : RendaVelViewModel() {

    // 房间信息
    private val mutableRoomData = MutableLiveData<RoomData>()
    val roomData: LiveData<RoomData> = mutableRoomData

    // 停止结果
    private val mutableStopResult = MutableLiveData<Boolean>()
    val stopResult: LiveData<Boolean> = mutableStopResult

    // rtc 应用id
    private var sdkAppId = ""

    /**
     * 获取appid
     */
    fun fetchAppId(kid: Long, onSuccess: () -> Unit) {
        // onSuccess runs only after the app id is stored, so callers can chain startConversation
        // inside it.
        HttpTaskBuilder("/aichatapi/aichat/ai/conversation/appid/get")
            .putParam("kid", kid)
            .setListener { handleAppIdResponse(onSuccess, it) }
            .build()
    }

    /**
     * 处理appid响应
     */
    private fun handleAppIdResponse(onSuccess: () -> Unit, task: HttpTask) {
        if (task.result.success) {
            val entObj = task.result.data.optJSONObject("ent")
            // A success response without an "ent" object stores "0".
            sdkAppId = entObj?.optString("rtc_app_id") ?: "0"
            onSuccess()
        } else {
            RendavelToastUtils.showLongToast(task.result.errorMessage)
        }
    }

    /**
     * 开启对话
     */
    fun startConversation(scene: Int, lessonId: String, sectionId: String, toRoleId: Int) {
        HttpTaskBuilder("/aichatapi/aichat/ai/conversation/start")
            .putParam("sdk_app_id", sdkAppId)
            .putParam("conversation_id", lessonId)
            .putParam("secid", sectionId)
            .putParam("to_role_id", toRoleId)
            .putParam("scene", scene)
            .setListener { handleStartResponse(it) }
            .build()
    }

    /**
     * 处理开始对话响应
     */
    private fun handleStartResponse(it: HttpTask) {
        if (it.result.success) {
            // A success response without "ent" publishes nothing and shows no toast.
            val entObj = it.result.data.optJSONObject("ent") ?: return
            // Assigning value is only allowed on the main thread under LiveData rules.
            mutableRoomData.value = RoomData(
                sdkAppId = sdkAppId.toIntOrNull() ?: 0,
                userId = entObj.optString("user_id"),
                taskId = entObj.optString("task_id"),
                roomId = entObj.optString("room_id_str"),
                userSig = entObj.optString("user_sig"),
            )
        } else {
            RendavelToastUtils.showLongToast(it.result.errorMessage)
        }
    }

    fun stopConversation() {
        HttpTaskBuilder("/aichatapi/aichat/ai/conversation/stop")
            .putParam("sdk_app_id", sdkAppId)
            .putParam("task_id", roomData.value?.taskId ?: "")
            .setListener { handleStopResponse(it) }
            .build()
    }

    private fun handleStopResponse(it: HttpTask) {
        // Any failed response posts false without a toast.
        if (it.result.success) {
            mutableStopResult.value = true
        } else {
            mutableStopResult.value = false
        }
    }
}
