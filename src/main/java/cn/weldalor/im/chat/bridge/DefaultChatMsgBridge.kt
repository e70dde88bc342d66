/*
 * Passes messages through ordered lists of processors and filters. Each processor's output feeds
 * the next, so an empty list returns the input unchanged.
 */
package cn.weldalor.im.chat.bridge

import cn.weldalor.im.chat.ChatMessage

class DefaultChatMsgBridge:ChatMsgBridge(){
    private val processors = ArrayList<IChatMsgProcessor>()
    private val filters = ArrayList<IChatMsgFilter>()

    override fun processMessage(msg: ChatMessage): ChatMessage {
        var transformMsg = msg
        processors.forEach {
            transformMsg = it.processMessage(transformMsg)
        }
        return transformMsg
    }

    override fun filterMessages(msgs: List<ChatMessage>): List<ChatMessage>? {
        var messages : List<ChatMessage>? = msgs
        filters.forEach {
            // After a null result, the remaining filters are skipped and null is returned. For
            // example, with filters A and B, if A returns null, B is never called.
            messages ?: return@forEach
            messages = it.filterMessages(messages!!)
        }
        return messages
    }

    override fun processMessages(msgs: List<ChatMessage>): List<ChatMessage> {
        var messages = msgs
        processors.forEach {
            messages = it.processMessages(messages)
        }
        return messages
    }

    override fun filterMessage(msg: ChatMessage): ChatMessage? {
        var message : ChatMessage? = msg
        filters.forEach {
            message ?: return@forEach
            message = it.filterMessage(message!!)
        }
        return message
    }


}
