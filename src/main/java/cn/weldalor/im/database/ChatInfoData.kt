package cn.weldalor.im.database

import androidx.room.Entity

/**
 * One row per chat; chatId is the key, so saving the same chat again replaces its row.
 */
@Entity(primaryKeys = ["chatId"], tableName = "im_chat_info")
data class ChatInfoData(val chatId: Long,
                        val updateTime: Long,
                        val data: String)
