/*
 * Routes chat messages to per-type processors kept in a primary and a secondary map. Whatever
 * ChatInfo they build goes to chatMsg through updatePrimary or updateSecondary. Dispatch works
 * from one message, while each refresh asks every processor in one map for info built from a
 * Context.
 */
package cn.weldalor.im.chat.bridge

import android.content.Context
import androidx.collection.ArrayMap
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatMessage
import cn.weldalor.im.chat.data.ChatMessageType

class DefaultChatBridge : ChatBridge() {
    /**
     * Must be assigned before any dispatch or refresh, because reading an unset lateinit property
     * throws.
     */
    private lateinit var chatMsg: IChatMsg
    private val primaryProcessors = ArrayMap<ChatMessageType, IChatProcessor>()
    private val secondaryProcessors = ArrayMap<ChatMessageType, IChatProcessor>()


    override fun dispatchMessage(msg: ChatMessage) {
        val type = msg.messageType
        // A type registered in both maps updates primary first, then secondary; a null ChatInfo
        // means no update.
        primaryProcessors[type]?.apply {
            this.buildInfo(msg)?.apply {
                chatMsg.updatePrimary(type,this)
            }
        }
        secondaryProcessors[type]?.apply {
            this.buildInfo(msg)?.apply {
                chatMsg.updateSecondary(type,this)
            }
        }
    }

    override fun refreshSecondary(context: Context?) {
        for(entry in secondaryProcessors.entries){
            // A processor that yields no info for this Context is skipped, and the loop moves on
            // to the next entry.
            val chatInfo = entry.value.buildContextInfo(context) ?: continue
            chatMsg.updateSecondary(entry.key,chatInfo)
        }
    }

    override fun refreshPrimary(context: Context?) {
        for(entry in primaryProcessors.entries){
            val chatInfo = entry.value.buildContextInfo(context) ?: continue
            chatMsg.updatePrimary(entry.key,chatInfo)
        }
    }


}
