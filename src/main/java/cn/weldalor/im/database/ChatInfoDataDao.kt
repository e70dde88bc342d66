package cn.weldalor.im.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
internal interface ChatInfoDataDao {

    /**
     * REPLACE turns a repeat insert for the same chatId into an overwrite, never a constraint
     * error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChatInfoData(chatInfoData: ChatInfoData)

    @Query("delete from im_chat_info where chatId = :chatId")
    fun deleteChatInfoData(chatId: Long)

    /**
     * Newest first by updateTime; the limit caps how many chats come back.
     */
    @Query("select * from im_chat_info order by updateTime desc limit :limit")
    fun queryWithLimit(limit: Int): List<ChatInfoData>
}
