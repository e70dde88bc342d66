/*
 * Sink that receives ChatInfo for a message type as either a primary or a secondary update.
 */
package cn.weldalor.im.chat.bridge

import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.data.ChatMessageType

interface IChatMsg {

    fun updatePrimary(type: ChatMessageType, chatInfo: ChatInfo)

    fun updateSecondary(type: ChatMessageType, chatInfo: ChatInfo)
}
