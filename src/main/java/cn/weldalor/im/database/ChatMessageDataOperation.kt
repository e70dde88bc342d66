/*
 * Wraps the chat-message DAO in suspend functions, each of which switches to Dispatchers.IO, looks
 * up the current account's database through IMDataBase.getDatabase and runs its DAO calls there.
 * Nothing is cached between calls, so a call made after the account changes reaches the new
 * account's database.
 */
package cn.weldalor.im.database

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChatMessageDataOperation {

    /**
     * 保存聊天消息，已存在则更新，否则插入
     */
    suspend fun saveChatMessageData(context: Context, chatMessageData: ChatMessageData) {
        withContext(Dispatchers.IO) {
            val db = IMDataBase.getDatabase(context).chatMessageDataDao()
            // A positive count for this messageKey selects update and zero selects insert, so
            // messageKey is what identifies an existing row.
            if(db.countByMessageKey(chatMessageData.messageKey) > 0) {
                db.update(chatMessageData)
            } else {
                db.insert(chatMessageData)
            }
        }
    }

    /**
     * 检测消息是否已经存在
     *
     * @param messageId 服务器消息ID
     */
    suspend fun checkChatMessageByServerMessageId(context: Context, messageId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val db = IMDataBase.getDatabase(context).chatMessageDataDao()
            db.countByServerMessageId(messageId) > 0
        }
    }

    /**
     * 删除ChatId 对应的 消息
     */
    suspend fun deleteChatMessageByChatId(context: Context, chatId: Long) {
        withContext(Dispatchers.IO) {
            val db = IMDataBase.getDatabase(context).chatMessageDataDao()
            db.deleteByChatId(chatId)
        }
    }

    /**
     * 删除指定Id 的消息
     */
    suspend fun deleteChatMessageById(context: Context, id: Long) {
        withContext(Dispatchers.IO) {
            val db = IMDataBase.getDatabase(context).chatMessageDataDao()
            // The id argument is passed to the DAO as the message key.
            db.deleteByMessageKey(id)
        }
    }

    /**
     * 删除messageId 对应的消息
     */
    suspend fun deleteChatMessageByServerIdAndChatId(context: Context, messageId: Long, chatId: Long) {
        withContext(Dispatchers.IO) {
            val db = IMDataBase.getDatabase(context).chatMessageDataDao()
            db.deleteByServerMessageIdAndChatId(messageId, chatId)
        }
    }

    /**
     * 按时间限制删除消息
     */
    suspend fun deleteChatMessageByTimeLimit(context: Context, timeLimit: Long) {
        withContext(Dispatchers.IO) {
            val db = IMDataBase.getDatabase(context).chatMessageDataDao()
            db.deleteBeforeTime(timeLimit)
        }
    }

    /**
     * 获取指定消息前的消息记录，chatMessageId 不大于0 时获取最近的消息
     *
     * @param chatMessageId 当前消息记录Id
     * @param count 最大条数限制
     */
    suspend fun queryByChatIdAndTimeWithLimit(context: Context, isGroupChat: Int, chatWithId: Long, chatMessageId: Long, count: Int): List<ChatMessageData> {
        return withContext(Dispatchers.IO) {
            val db = IMDataBase.getDatabase(context).chatMessageDataDao()
            // Any value above zero is passed as the time bound, and the older records before it
            // are fetched. Zero or a negative value, for example 0 on first open, instead fetches
            // the most recent count messages of the chat.
            if (chatMessageId > 0) {
                db.queryGroupMessages(isGroupChat, chatId = chatWithId, time = chatMessageId, count = count)
            } else  {
                db.queryMessages(isGroupChat, chatId = chatWithId, count = count)
            }
        }
    }

    /**
     * 通过服务器messageId 查询消息
     */
    suspend fun queryByServerMessageIdAndChatId(context: Context, isGroupChat: Int, messageId: Long, chatId: Long): ChatMessageData? {
        return withContext(Dispatchers.IO) {
            val db = IMDataBase.getDatabase(context).chatMessageDataDao()
            val list = db.queryByServerMessageId(isGroupChat, chatId = chatId, serverMessageId = messageId)
            // If several rows match, only the first one the DAO returns is used. An empty result
            // gives null.
            if(list.isNotEmpty()) {
                list[0]
            } else {
                null
            }
        }
    }
}
