package cn.weldalor.im.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
internal interface ChatMessageDataDao {
    // 更新或插入会话
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(chatMessageData: ChatMessageData)

    // 更新会话
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(chatMessageData: ChatMessageData)

    // 根据会话类型、会话id、创建时间查询聊天记录
    @Query("select * from im_chat_message where isGroupMessage = :isGroup and chatId = :chatId and createTime < :createTime")
    fun queryMessages(isGroup:Int, chatId: Long, createTime: Long) : List<ChatMessageData>

    // 根据会话id、创建时间、消息条数查询单聊聊天记录
    @Query("select * from im_chat_message where isGroupMessage = :isGroup and chatId = :chatId order by createTime desc limit :limit")
    fun queryByChatId(isGroup:Int, chatId: Long, limit: Int) : List<ChatMessageData>

    // 根据会话类型、会话id、创建时间分页查询聊天记录
    @Query("select * from im_chat_message where isGroupMessage = :isGroup and chatId = :chatId and createTime < :createTime order by createTime desc limit :limit")
    fun queryGroupMessages(isGroup: Int, chatId: Long, createTime: Long, limit: Int) : List<ChatMessageData>

    // 删除会话
    @Query("DELETE FROM im_chat_message WHERE chatId = :chatId")
    fun deleteByChatId(chatId: Long)

    // 删除会话的某条消息
    @Query("DELETE FROM im_chat_message WHERE messageId = :messageId")
    fun deleteByMessageId(messageId: Long)

    // 查询会话是否包含一条消息
    @Query("SELECT count(*) FROM im_chat_message WHERE messageId = :messageId")
    fun countByMessageId(messageId: Long): Int

    // 删除serverMessageId
    @Query("DELETE FROM im_chat_message WHERE serverMessageId = :serverMessageId")
    fun deleteByServerMessageId(serverMessageId: Long)

    // 根据会话id查看单聊消息条数
    @Query("select count(*) from im_chat_message where isGroupMessage = 0 and chatId = :chatId")
    fun countByChatId(chatId: Long) : Int

    @Query("update im_chat_message set serverMessageId = :serverMessageId where messageId = :messageId")
    fun updateServerMessageId(messageId: Long, serverMessageId: Long)
}
