/*
 * Room DAO over chat_info; ChatInfoDataOperation calls it off the main thread.
 */
package cn.weldalor.im.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChatInfoDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChatInfoData(chatInfoData: ChatInfoData)

    @Query("DELETE FROM chat_info WHERE _id=:chatId")
    fun deleteChatInfoData(chatId: Long)

    /**
     * Returns newest first by range_time, and limit caps the rows, so 200 yields at most 200
     * chats.
     */
    @Query("SELECT * FROM chat_info order by range_time desc limit :limit")
    fun queryWithLimit(limit: Int): List<ChatInfoData>
}
