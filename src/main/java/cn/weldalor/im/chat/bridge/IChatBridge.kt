/*
 * Contract for dispatching a chat message and refreshing primary or secondary info.
 */
package cn.weldalor.im.chat.bridge

import android.content.Context
import cn.weldalor.im.chat.ChatMessage

interface IChatBridge{
    fun dispatchMessage(msg: ChatMessage)

    fun refreshSecondary(context: Context?)

    fun refreshPrimary(context: Context?)
}
