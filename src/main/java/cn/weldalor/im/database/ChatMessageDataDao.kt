/*
 * Room DAO for chat_message, where each row is one message keyed by its local messageKey (_id)
 * that also carries a server id (sid), chat id (cid), time and a group flag. Its methods insert or
 * replace rows, test existence by count, delete by key, chat, server id or time cutoff, and read a
 * chat's messages newest first.
 */
package cn.weldalor.im.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Reads filter on both `group` and cid, so a user and a group sharing an id stay apart. The time<=
 * cursor is inclusive: paging again with a page's oldest time, such as 1000, returns that message
 * again, and deleteBeforeTime also removes rows at exactly the cutoff.
 */
@Dao
interface ChatMessageDataDao {
    // 更新或插入会话
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(chatMessageData: ChatMessageData)

    // 更新会话
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(chatMessageData: ChatMessageData)

    // 查询会话是否包含一条消息
    @Query("SELECT count(*) FROM chat_message WHERE _id=:messageKey")
    fun countByMessageKey(messageKey: Long): Int

    // 删除会话的某条消息
    @Query("DELETE FROM chat_message WHERE _id=:messageKey")
    fun deleteByMessageKey(messageKey: Long)

    // 查询服务器消息是否已存在
    @Query("SELECT count(*) FROM chat_message WHERE sid=:serverMessageId")
    fun countByServerMessageId(serverMessageId: Long): Int

    // 删除会话
    @Query("DELETE FROM chat_message WHERE cid=:chatId")
    fun deleteByChatId(chatId: Long)

    // 按时间删除消息
    @Query("DELETE FROM chat_message WHERE time<=:time")
    fun deleteBeforeTime(time: Long)

    // 删除serverMessageId
    @Query("DELETE FROM chat_message WHERE sid=:serverMessageId AND cid=:chatId")
    fun deleteByServerMessageIdAndChatId(serverMessageId: Long, chatId: Long)

    // 根据会话id、消息条数查询最近的聊天记录
    @Query("SELECT * FROM chat_message WHERE `group`=:group AND cid=:chatId ORDER BY time DESC limit :count")
    fun queryMessages(group: Int, chatId: Long, count: Int): List<ChatMessageData>

    // 根据服务器消息id查询
    @Query("SELECT * FROM chat_message WHERE `group`=:group AND cid=:chatId AND sid=:serverMessageId limit 1")
    fun queryByServerMessageId(group: Int, chatId: Long, serverMessageId: Long): List<ChatMessageData>

    // 根据会话类型、会话id、创建时间分页查询聊天记录
    @Query("SELECT * FROM chat_message WHERE `group`=:group AND cid=:chatId AND time<=:time ORDER BY time DESC limit :count")
    fun queryGroupMessages(group: Int, chatId: Long, time: Long, count: Int): List<ChatMessageData>
}
