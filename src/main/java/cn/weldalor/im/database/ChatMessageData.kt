package cn.weldalor.im.database

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * messageKey is the key; serverMessageId is a separate column that is filled in later.
 */
@Entity(primaryKeys = ["_id"], tableName = "chat_message")
data class ChatMessageData(@ColumnInfo(name = "_id") val messageKey: Long,
                        @ColumnInfo(name = "sid") val serverMessageId: Long,
                        @ColumnInfo(name = "cid") val chatId: Long, // uid or gid
                        @ColumnInfo(name = "time") val createTime: Long,
                        @ColumnInfo(name = "data") val messageData : String,
                        @ColumnInfo(name = "group") @get:JvmName("getIsGroupMessage") val isGroupMessage: Int) // 是否是群消息
