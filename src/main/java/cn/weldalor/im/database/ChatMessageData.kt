package cn.weldalor.im.database

import androidx.room.Entity

/**
 * messageId is the key; serverMessageId is a separate column that is filled in later.
 */
@Entity(primaryKeys = ["messageId"], tableName = "im_chat_message")
internal data class ChatMessageData(val messageId: Long,
                        val serverMessageId: Long,
                        val chatId: Long, // uid or gid
                        val createTime: Long,
                        val messageData : String,
                        val isGroupMessage: Int) // 是否是群消息
