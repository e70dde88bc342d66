/*
 * Bridges web-page requests in the "classroom" namespace to one native IAiWebRegister and sends
 * native results back to the page. register installs the handlers on a web bridge. Some handlers
 * only keep the page's callback, which notifyStartConversationResult,
 * notifyStopConversationResult, sendConversationMessage and sendRemoteUserEvent later complete
 * with a Param. Handlers reach native code only through the delegate set by setAiWebRegister, so
 * requests that arrive before it is set trigger no native call. Each new request of a kind
 * overwrites that kind's stored callback.
 */
package com.rendavel.classroom.newroom.ai

import com.rendavel.classroom.newroom.interfaces.IAiWebRegister
import com.rendavel.web.IWebBridge
import com.rendavel.web.bridge.Error
import com.rendavel.web.callback.Callback
import com.obvalia.log.Param

object AiWebRegister {

    /**
     * Each slot holds only the latest request's callback, and completing it does not clear it, so
     * a later notification reuses the same callback.
     */
    private var startConversationCallback: Callback? = null
    private var stopConversationCallback: Callback? = null
    private var conversationCallback: Callback? = null
    private var remoteUserCallback: Callback? = null
    private var takePhotoCallback:Callback? = null
    /**
     * Null until setAiWebRegister runs; every handler calls through it with ?., so a missing
     * delegate skips the native step.
     */
    private var aiWebRegister: IAiWebRegister? = null

    fun register(webBridge: IWebBridge) {
        // The conversation-stream and remote-user handlers only keep the page's callback and
        // return true without answering; sendConversationMessage and sendRemoteUserEvent answer
        // them later.
        webBridge.registerHandler("classroom", "aiConversationCallback") { data, callback ->
            conversationCallback = callback
            true
        }
        webBridge.registerHandler("classroom", "aiRemoteUserCallback") { data, callback ->
            remoteUserCallback = callback
            true
        }
        // The start result is not sent here; notifyStartConversationResult answers the stored
        // callback later. When a delegate is set, a missing roomid, usersig or userid makes the !!
        // throw before onEvent is called.
        webBridge.registerHandler("classroom", "aiStartConversation") { data, callback ->
            startConversationCallback = callback
            //获取会话信息，开始会话
            val sdkAppId = data.getInt("sdkappid")
            val roomId = data.getString("roomid")
            val userSig = data.getString("usersig")
            val userId = data.getString("userid")

            aiWebRegister?.onEvent(sdkAppId, roomId!!, userSig!!, userId!!)
            true
        }
        // The answer comes later through notifyStopConversationResult.
        webBridge.registerHandler("classroom", "aiStopConversation") { data, callback ->
            stopConversationCallback = callback
            //停止会话
            aiWebRegister?.stopConversation()
            true
        }
        // Both mute handlers answer success with an empty Param at once, whether or not a delegate
        // is set.
        webBridge.registerHandler("classroom", "aiMuteLocalAudio") { data, callback ->
            //麦克风静音操作，直接执行即可
            val mute = data.getBoolean("mute")
            aiWebRegister?.setInteractive(mute)
            callback.succeed(Param())
            true
        }
        webBridge.registerHandler("classroom", "aiMuteRemoteAudio") { data, callback ->
            //远端静音操作，直接执行即可
            val mute = data.getBoolean("mute")
            val userId = data.getString("userId","")
            aiWebRegister?.onResult(userId!!, mute)
            callback.succeed(Param())
            true
        }
        // A missing location object fails the callback with code -1 and returns false. A present
        // object that lacks any of the four keys makes getInt throw instead.
        webBridge.registerHandler("classroom", "aiInstallVideoView") { data, callback ->
            //摄像头view范围变化，直接更新
            val location = data.toJson().optJSONObject("location")
            if (location == null) {
                callback.fail(Error("classroom", "location is null", -1))
                return@registerHandler false
            }
            val left = location.getInt("left");
            val top = location.getInt("top");
            val width = location.getInt("width");
            val height = location.getInt("height");
            aiWebRegister?.setWebViewBounds(left, top, width, height)

            callback.succeed(Param())
            true
        }
        // aiStartVideoPreview forwards to onClose, and aiStopVideoPreview below forwards to
        // onPageReady; each answers success at once.
        webBridge.registerHandler("classroom", "aiStartVideoPreview") { data, callback ->
            aiWebRegister?.onClose()
            callback.succeed(Param())
            true
        }
        webBridge.registerHandler("classroom", "aiStopVideoPreview") { data, callback ->
            aiWebRegister?.onPageReady()
            callback.succeed(Param())
            true
        }
        // cmdId and text go to onMessage2. When a delegate is set, a missing data string throws
        // through the !!.
        webBridge.registerHandler("classroom", "aiSendTextMessage") { data, callback ->
            //发送消息
            val text = data.getString("data")
            val cmdId = data.getInt("cmdId")
            aiWebRegister?.onMessage2(cmdId, text!!)
            callback.succeed(Param())
            true
        }
        // The callback is stored and also answered with an empty success right after onTakePhoto
        // returns.
        webBridge.registerHandler("classroom", "aiTakePhoto") { data, callback ->
            //拍照
            takePhotoCallback = callback
            aiWebRegister?.onTakePhoto()
            callback.succeed(Param())
            true
        }

    }

    /**
     * Answers the callback from the latest aiStartConversation with {result}; does nothing if none
     * has arrived.
     */
    fun notifyStartConversationResult(result: Long) {
        val param = Param()
        param.put("result", result)
        startConversationCallback?.succeed(param)
    }

    fun notifyStopConversationResult(result: Long) {
        val param = Param()
        param.put("result", result)
        stopConversationCallback?.succeed(param)
    }

    /**
     * Pushes one message to the page through the callback from aiConversationCallback; before that
     * handler has run, the message is dropped.
     */
    fun sendConversationMessage(cmdId: Int, data: String) {
        val param = Param()
        param.put("cmdId", cmdId)
        param.put("data", data)
        conversationCallback?.succeed(param)
    }

    fun sendRemoteUserEvent(userId: String, action: String) {
        val param = Param()
        param.put("userId", userId)
        param.put("action", action)
        remoteUserCallback?.succeed(param)
    }

    /**
     * Replaces the delegate used by all handlers. Handlers read the field on each request, so
     * register and this call may run in either order.
     */
    fun setAiWebRegister(aiWebRegister: IAiWebRegister) {
        AiWebRegister.aiWebRegister = aiWebRegister
    }
}
