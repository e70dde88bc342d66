/*
 * Callbacks for one message updated, a list of messages updated, or one message removed.
 */
package cn.weldalor.im.chat.bridge

import cn.weldalor.im.chat.ChatMessage

interface OnMsgUpdateListener {
    fun onMessageUpdated(msg: ChatMessage)

    fun onMessagesUpdated(msgs: List<ChatMessage>)

    fun onMessageRemoved(msg: ChatMessage)
}
