/*
 * Chat helpers. sendTipMessage builds a tip message from a JSON object and appends it to the given
 * chat. uploadImageFile shows a progress HUD, uploads the picture's file and thumbnail, and
 * updates the HUD with progress in whole megabytes. On success or failure it dismisses the HUD,
 * and only on success does it pass the resulting URL to the callback.
 */
package com.rendavel.chat.message.utils

import android.app.Activity
import cn.cydevex.ui.widget.XCProgressHUD
import cn.weldalor.im.chat.Chat
import cn.weldalor.im.chat.ChatMessage
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.utils.LocalIdCreator
import com.rendavel.chat.R
import com.obvalia.network.largefileupload.UploadResult
import com.obvalia.network.largefileupload.Uploader
import com.obvalia.talk.baseservice.file.RendavelLargeFileUploader
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONException
import org.json.JSONObject

object MessageUtils {
    fun sendTipMessage(chat: Chat, content: String) {
        val chatMessage = ChatMessage(chat.type, chat.id)
        val objProtocol = JSONObject()
        // If any put or fillFromJson throws JSONException, the catch swallows it and nothing is
        // appended.
        try {
            objProtocol.put("ct_mills", System.currentTimeMillis())
            // Each tip takes a new value from the shared local id creator, so no two tips get the
            // same local id.
            objProtocol.put("localid", LocalIdCreator.getInstance().nextLocalId())
            objProtocol.put("content", content)
            objProtocol.put("mtype", ChatMessageType.kTip.code)
            objProtocol.put("chat_id", chat.id)
            // The message is filled before it is appended, so the chat receives it with its type,
            // content and timestamp set.
            chatMessage.fillFromJson(objProtocol)
            chat.appendMessage(chatMessage)
        } catch (e: JSONException) {
        }
    }

    fun uploadImageFile(activity: Activity, picture: Picture, callback: (String) -> Unit) {
        XCProgressHUD.show(activity)
        RendavelLargeFileUploader.getInstance().uploadPodcastVideo(picture.path, picture.thumbnail, object : Uploader.OnUploadListener {
            override fun onSuccess(result: UploadResult) {
                // The HUD is dismissed before the callback runs, so the caller may show its own
                // UI.
                XCProgressHUD.dismiss(activity)
                callback(result.url)
            }

            override fun onProgress(total: Int, progress: Int) {
                // Integer division by 1,048,576 truncates: 5,767,168 gives 5, and any value below
                // 1,048,576 shows as 0.
                val totalMB = total / (1024 * 1024)
                val progressMB = progress / (1024 * 1024)
                val str = activity.getString(R.string.u, progressMB, totalMB)
                XCProgressHUD.updateMessage(activity, str)
            }

            override fun onFailure(e: Exception?) {
                XCProgressHUD.dismiss(activity)
                // For a size-limit failure, the toast shows the limit, also truncated to whole
                // megabytes.
                if (e is Uploader.FileTooLargeException) {
                    RendavelToastUtils.showShortToast(
                        activity.getString(
                            R.string.t,
                            e.maxSize / (1024 * 1024)
                        )
                    )
                } else {
                    // Any other failure shows the exception's message, and e may be null here.
                    RendavelToastUtils.showShortToast(e?.message)
                }
            }
        })
    }

}
