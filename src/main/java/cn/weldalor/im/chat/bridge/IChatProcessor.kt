package cn.weldalor.im.chat.bridge

import android.content.Context
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatMessage

/**
 * Both methods may return null, and callers then skip the update.
 */
interface IChatProcessor{
    /**
     * Process this msg to chatInfo
     */
    fun buildInfo(msg: ChatMessage):ChatInfo?

    /**
     * Request chatInfo with special [Context].
     */
    fun buildContextInfo(context: Context?): ChatInfo?
}
