/*
 * Wraps several chat-related server calls that are all built the same way: a JSONObject of
 * parameters goes into an HttpTaskBuilder along with an optional lifecycle owner and a listener,
 * and build() is called last. Results reach callers through a Boolean lambda or one of the two
 * nested listener interfaces. Success is read from result.success, and payloads from result.data,
 * mostly under an "ent" object. The object keeps no state, so the calls are independent of each
 * other.
 */
package com.rendavel.chat.operation

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.data.ChatType
import com.rendavel.chat.model.Dialogue
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

object ChatOperation {
    // 检查对方是否为客服 paramUid 对方uid
    fun checkCustomerService(lifecycle: LifecycleOwner?, paramUid: Long, func: ((Boolean) -> Unit)) {
        val params = JSONObject()
        params.put("to_uid", paramUid)

        val builder = HttpTaskBuilder("/imapi/im/chat/is_customer_service")
        builder.putParams(params)
        builder.setLifecycleOwner(lifecycle)
        builder.setListener {
            // The callback gets true only when the request succeeded and data.ent.ok is exactly
            // true. A failed request, a missing ent or a missing ok all give false, so the caller
            // cannot tell an error from a plain no.
            func(it.result.success && it.result.data?.optJSONObject("ent")?.optBoolean("ok") == true)
        }
        builder.build()
    }

    //获取会话
    fun requestLevelInfo(context: Context?, levelId: Int, listener: OnGetChatDialogue?) {
        val json = JSONObject()
        json.put("level", levelId)
        val builder = HttpTaskBuilder("/topic/instant/info/level/get")
        builder.setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
        builder.putParams(json)
        builder.setListener { httpTask ->
            if (httpTask.result.success) {
                httpTask.result.data?.optJSONObject("ent")?.apply {
                    // If the request succeeds but ent or info is absent, or the listener is null,
                    // neither onLoaded nor onError is called, and the caller gets no callback at
                    // all.
                    if (has("info") && listener != null) {
                        val dialogue =
                            Dialogue().parse(optJSONObject("info"))
                        listener.onLoaded(dialogue)
                    }
                }
            } else {
                listener?.onError(httpTask.result.errorMessage)
            }
        }
        builder.build()
    }

    fun openSingleChat(lifecycle: LifecycleOwner?, chatInfo: ChatInfo) {
        // Only single chats send the request; any other chat type returns without doing anything.
        if (chatInfo.type == ChatType.kSingleChat) {
            val json = JSONObject()
            json.put("touid", chatInfo.id)
            val builder = HttpTaskBuilder("/im/opensinglechat")
            builder.setLifecycleOwner(lifecycle)
            builder.putParams(json)
            // No listener is set, so the outcome of this request is never reported to the caller.
            builder.setListener(null)
            builder.build()
        }
    }

    //语音翻译
    fun translateVoice(msgId: Long, targetLan: String, listener: OnTransVoiceMessage) {
        val json = JSONObject().apply {
            put("msgid", msgId)
            put("target_language", targetLan)
        }
        // Unlike the other requests here, no lifecycle owner is set on this builder.
        val builder = HttpTaskBuilder("/im/translate_voice")
        builder.putParams(json)
        builder.setListener { httpTask ->
            val content = httpTask.result.data?.optString("content")
            // content is itself a JSON string nested in the response; an empty or non-JSON value
            // is reported through onError.
            val jsonObject = if (httpTask.result.success && content != null) {
                runCatching { JSONObject(content) }.getOrNull()
            } else {
                null
            }
            if (jsonObject != null) {
                // The parsed content may lack trans_text, in which case onSuccess receives null.
                listener.onSuccess(jsonObject.optJSONObject("trans_text"))
            } else {
                listener.onError(httpTask.result.errorMessage)
            }
        }
        builder.build()
    }


    /**
     * Callback for requestLevelInfo: onLoaded receives the Dialogue parsed from ent.info, and
     * onError receives the server's error message, which may be null.
     */
    interface OnGetChatDialogue {
        fun onLoaded(dialogue: Dialogue)
        fun onError(strError: String?)
    }

    /**
     * Callback for translateVoice; the argument of onSuccess is the trans_text object and may be
     * null.
     */
    interface OnTransVoiceMessage {
        fun onSuccess(msg: JSONObject?)
        fun onError(strError: String?)
    }

}
