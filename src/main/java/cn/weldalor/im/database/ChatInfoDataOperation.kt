/*
 * Wraps the chat_info DAO in suspend calls and migrates chats from the older TableChatInfo and
 * TableChatMessage store. Migration reads up to 200 recent chats and persists each one. It then
 * copies that chat's messages page by page as ChatMessage rows and deletes the old chat row.
 */
package cn.weldalor.im.database

import android.content.Context
import android.text.TextUtils
import cn.weldalor.im.chat.ChatMessage
import cn.weldalor.im.db.TableChatInfo
import cn.weldalor.im.db.TableChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChatInfoDataOperation {

    suspend fun queryWithLimit(context: Context, limit: Int): List<ChatInfoData> {
        // Room DAO calls block, so each wrapper switches to the IO dispatcher and returns once the
        // call finishes.
        return withContext(Dispatchers.IO) {
            IMDataBase.getDatabase(context).chatInfoDataDao().queryWithLimit(limit)
        }
    }

    suspend fun insertChatInfoData(context: Context, chatInfoData: ChatInfoData) {
        withContext(Dispatchers.IO) {
            IMDataBase.getDatabase(context).chatInfoDataDao().insertChatInfoData(chatInfoData)
        }
    }

    suspend fun deleteChatInfoData(context: Context, chatId: Long) {
        withContext(Dispatchers.IO) {
            IMDataBase.getDatabase(context).chatInfoDataDao().deleteChatInfoData(chatId)
        }
    }

    // 初次迁移老用户会话列表数据和历史聊天记录
    suspend fun dataBaseMigrate(context: Context) {
        withContext(Dispatchers.IO) {
            // 迁移会话列表数据
            val chatList = TableChatInfo.queryRecent(context, 200)!!
            for (chatInfo in chatList) {
                chatInfo.persist(context)
                // The old row is deleted only after its messages are copied, so a failure later in
                // this loop leaves that chat in the old store for a later run.

                val tableName = chatInfo.type.tableName
                // Seeded with true so the paging loop below fetches at least the first page.
                var result = TableChatMessage.QueryResult(true)
                // Chat types without a message table have nothing to copy, so their old row is
                // dropped right away.
                if (TextUtils.isEmpty(tableName)) {
                    TableChatInfo.deleteChatInfo(context, chatInfo.id)
                    continue
                }

                // 迁移聊天记录
                var lastTime = 0L
                while (result.isHasMore) {
                    result = TableChatMessage.queryPage(context, tableName, chatInfo.id, lastTime, 20)
                    for(oldMessage in result.list) {
                        val newMessage = ChatMessage(chatInfo.type, oldMessage.id)
                        newMessage.fillFromJson(oldMessage.data).insertIntoDb(context)
                    }
                    // The cursor starts at 0, then takes the lastTime of each 20-row page until
                    // isHasMore turns false.
                    lastTime = result.lastTime
                }
                TableChatInfo.deleteChatInfo(context, chatInfo.id)
            }
        }
    }
}
