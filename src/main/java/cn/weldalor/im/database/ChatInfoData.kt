/*
 * Room entity for the chat_info table: one row per chat id, holding a serialized data string and
 * its sort time.
 */
package cn.weldalor.im.database

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(primaryKeys = ["_id"], tableName = "chat_info")
data class ChatInfoData(@ColumnInfo(name = "_id") val chatId: Long,
                        @ColumnInfo(name = "range_time") val updateTime: Long,
                        @ColumnInfo(name = "data") val dataValue: String)
