/*
 * Callback through which a finished message sync round delivers its results.
 */
package cn.weldalor.im.chat.callbacks

import cn.weldalor.im.chat.ChatMessage

interface OnRequestFinishListener {
    fun onRequestMessageFinish(maxMsgId: Long, messages: ArrayList<ChatMessage?>?, msgId: Long)
}
