/*
 * Filters one message or a list; in DefaultChatMsgBridge a null result ends filtering.
 */
package cn.weldalor.im.chat.bridge

import cn.weldalor.im.chat.ChatMessage

interface IChatMsgFilter {

    fun filterMessages(msgs: List<ChatMessage>): List<ChatMessage>?

    fun filterMessage(msg: ChatMessage): ChatMessage?
}
