package cn.weldalor.im.database

import android.content.Context
import org.robolectric.RuntimeEnvironment
import cn.weldalor.im.chat.ChatMessage
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.ChatType
import com.obvalia.account.Account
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
        val rows = ChatMessageDataOperation.queryByChatIdAndTimeWithLimit(
            context, ChatType.kSingleChat.value, 4242L, 0, 21
        )
        assertEquals(1, rows.size)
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
        ChatMessageDataOperation.deleteChatMessageByServerIdAndChatId(context, 601, 4343L)
        assertFalse(ChatMessageDataOperation.checkChatMessageByServerMessageId(context, 601))
    }
}
