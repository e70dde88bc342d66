/*
 * Writes ChatMessage objects with insertIntoDb and reads them back through
 * ChatMessageDataOperation and ChatInfoDataOperation, all on the IM database of the current
 * account. setUp prepares only the app-level state and Account; the third test logs in account
 * 9301 and writes that account's database file by hand with raw SQL before querying it. Each test
 * body runs inside runBlocking, which holds the test thread until the body finishes.
 */
package cn.weldalor.im.database

import android.content.Context
import org.robolectric.RuntimeEnvironment
import cn.weldalor.im.chat.ChatMessage
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.ChatType
import com.obvalia.account.Account
import com.obvalia.account.AccountImpl
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.datastore.IDataStoreOwner
import com.obvalia.utils.storage.AppStoragePaths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A chat message goes into the account's IM database the way a chat stores it, and comes back
 * through the page query that Chat.loadMore uses.
 */
@RunWith(RobolectricTestRunner::class)
class ChatMessageStoreTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // What the application sets up at start: context, key-value store and storage paths.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication())
        IDataStoreOwner.init(RuntimeEnvironment.getApplication())
        AppStoragePaths.initPaths(RuntimeEnvironment.getApplication(), true)
        Account.getInstance()
    }

    /**
     * The message looks as the server delivers it: single chat, text, received, with "ct" =
     * 1700000000 + msgId. For msgId 501, ct 1700000501 reads back as createTime 1700000501000, so
     * the stored time is in milliseconds.
     */
    private fun serverMessage(peer: Long, msgId: Long, content: String): ChatMessage {
        val json = JSONObject()
            .put("ctype", ChatType.kSingleChat.value)
            .put("mtype", ChatMessageType.kText.code)
            .put("msgid", msgId)
            .put("ct", 1700000000L + msgId)
            .put("peer_id", peer)
            .put("send", false)
            .put("content", content)
        return ChatMessage.fromJson(json)!!
    }

    @Test
    fun storedMessageReadsBackThroughPageQuery() = runBlocking {
        serverMessage(4242L, 501, "hello").insertIntoDb(context)

        assertTrue(ChatMessageDataOperation.checkChatMessageByServerMessageId(context, 501))
        // Queries single chat 4242 with time 0 and a limit of 21; only one row exists, so the
        // limit does not cut anything.
        val rows = ChatMessageDataOperation.queryByChatIdAndTimeWithLimit(
            context, ChatType.kSingleChat.value, 4242L, 0, 21
        )
        assertEquals(1, rows.size)
        // Rebuilding from the row's key and its stored JSON checks that the JSON holds content,
        // server id, chat id (the peer 4242), time and type.
        val back = ChatMessage(ChatType.kSingleChat, rows[0].messageKey)
            .fillFromJson(JSONObject(rows[0].messageData))
        assertEquals("hello", back.content)
        assertEquals(501L, back.msgId)
        assertEquals(4242L, back.chatId)
        assertEquals(1700000501000L, back.createTime)
        assertEquals(ChatMessageType.kText, back.messageType)
    }

    @Test
    fun savingAgainUpdatesTheRowAndDeleteMatchesChat() = runBlocking {
        val message = serverMessage(4343L, 601, "first")
        // Stored, content changed through setContentAndSave, then stored again: the single row
        // holding "second" shows the second insert replaces the row rather than adding one.
        message.insertIntoDb(context)
        message.setContentAndSave(null, "second")
        message.insertIntoDb(context)

        var rows = ChatMessageDataOperation.queryByChatIdAndTimeWithLimit(
            context, ChatType.kSingleChat.value, 4343L, 0, 21
        )
        assertEquals(1, rows.size)
        assertEquals("second", JSONObject(rows[0].messageData).optString("content"))

        // The server id alone does not delete: the chat id has to match as well.
        ChatMessageDataOperation.deleteChatMessageByServerIdAndChatId(context, 601, 1L)
        assertTrue(ChatMessageDataOperation.checkChatMessageByServerMessageId(context, 601))
        // With the matching chat id 4343 the row is removed, as the lookup by server id 601 now
        // shows.
        ChatMessageDataOperation.deleteChatMessageByServerIdAndChatId(context, 601, 4343L)
        assertFalse(ChatMessageDataOperation.checkChatMessageByServerMessageId(context, 601))
    }

    @Test
    fun chatListStoredAtSchemaVersionOneStillReads() = runBlocking {
        // An account whose IM database file was made at the schema version that IMDataBase
        // declares (1), holding one chat.
        AccountImpl.getImpl().setLoginState(false, 9301L, "", "token")
        // The file name ends in the account id 9301 logged in above; it has to be the file the
        // data layer opens for this account, or the query below would find no chat.
        val db = context.openOrCreateDatabase("chatapp_db_im_9301", Context.MODE_PRIVATE, null)
        // These tables and indexes stand for the schema at version 1; the later query has to read
        // a file laid out exactly this way.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chat_info` (`_id` INTEGER NOT NULL, `range_time` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`_id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `chat_message` (`_id` INTEGER NOT NULL, `sid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `time` INTEGER NOT NULL, `data` TEXT NOT NULL, `group` INTEGER NOT NULL, PRIMARY KEY(`_id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `idx_sid` ON `chat_message` (`sid`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `idx_cid_time` ON `chat_message` (`cid`, `time`)")
        // One chat, id 4444, with a range time in milliseconds and empty JSON data; the read-back
        // expects chatId 4444.
        db.execSQL("INSERT INTO chat_info (_id, range_time, data) VALUES (4444, 1700000000000, '{}')")
        // Sets SQLite's user_version to 1, so the file is found at schema version 1 when opened
        // again; closing releases it before the data layer opens it.
        db.version = 1
        db.close()

        // A limit of 200 is far above the single stored row.
        val chats = ChatInfoDataOperation.queryWithLimit(context, 200)
        assertEquals(1, chats.size)
        assertEquals(4444L, chats[0].chatId)
    }
}
