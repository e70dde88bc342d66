/*
 * Transforms one chat message or a list, and its result types are non-null.
 */
package cn.weldalor.im.chat.bridge

import cn.weldalor.im.chat.ChatMessage

interface IChatMsgProcessor {
    fun processMessage(msg: ChatMessage): ChatMessage

    fun processMessages(msgs: List<ChatMessage>): List<ChatMessage>
}
