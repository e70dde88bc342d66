/*
 * Drives DependablePushMessageHandler.handleMessage with hand-built pushed messages and checks the
 * outcome either in the shared NoticeMessageManager instance or in a listener registered with the
 * handler. setUp prepares the app context, key-value store and storage paths before
 * NoticeMessageManager.init, so each test meets a manager that already holds a filter. Both tests
 * work on instances got through getInstance, so the notice test measures the unread count against
 * the value it read first, and the gain test removes its listener once done.
 */
package cn.weldalor.im.chat

import android.content.Context
import cn.weldalor.im.chat.callbacks.MessageHandler
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.ChatType
import cn.weldalor.im.comment.NoticeMessageManager
import com.obvalia.account.Account
import org.json.JSONObject
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.datastore.IDataStoreOwner
import com.obvalia.utils.storage.AppStoragePaths
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Pushed messages of the notice types (comments, likes, follows) go into the notice list; gain
 * messages reach the handlers registered for their type only when a notification is wanted.
 */
@RunWith(RobolectricTestRunner::class)
class DependablePushMessageHandlerTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // What the application sets up at start: context, key-value store and storage paths.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication())
        IDataStoreOwner.init(RuntimeEnvironment.getApplication())
        AppStoragePaths.initPaths(RuntimeEnvironment.getApplication(), true)
        // Both checks answer true only for kLikeMessage: filterMessage just passes the message's
        // own type to filterType.
        NoticeMessageManager.getInstance().init(Account.getInstance(), object : NoticeMessageManager.NoticeMessageFilter {
            override fun filterType(type: ChatMessageType): Boolean = type == ChatMessageType.kLikeMessage

            override fun filterMessage(message: ChatMessage, jsContent: JSONObject): Boolean =
                filterType(message.messageType)
        })
    }

    /**
     * Builds a received message of the dependable-push chat type whose content is a JSON string
     * holding one "lid" field; the !! turns a null from fromJson into an immediate test failure.
     */
    private fun pushed(type: ChatMessageType, msgId: Long): ChatMessage {
        return ChatMessage.fromJson(
            JSONObject()
                .put("ctype", ChatType.kDependablePushMessage.value)
                .put("mtype", type.code)
                .put("msgid", msgId)
                .put("send", false)
                .put("content", JSONObject().put("lid", "p1").toString())
        )!!
    }

    @Test
    fun noticeTypeGoesToNoticeListAndCountsOnlyWithNotification() {
        val manager = NoticeMessageManager.getInstance()
        // Read first because the shared manager may already count messages, so the check below
        // expects exactly one more, not a fixed number.
        val before = manager.unreadCount
        val handler = DependablePushMessageHandler.getInstance()

        // The last argument is the notification flag: true for message 11 here, false for message
        // 12 below. The count rises by one while latestMessage becomes 12, so a like without
        // notification still becomes the latest notice but adds nothing unread.
        handler.handleMessage(context, null, false, 0, "app", ChatManager.getInstance(),
            pushed(ChatMessageType.kLikeMessage, 11), true)
        handler.handleMessage(context, null, false, 0, "app", ChatManager.getInstance(),
            pushed(ChatMessageType.kLikeMessage, 12), false)

        assertEquals(before + 1, manager.unreadCount)
        // The stored message reports kNotice, not the dependable-push type it was pushed with.
        assertEquals(12L, manager.latestMessage.msgId)
        assertEquals(ChatType.kNotice, manager.latestMessage.type)
    }

    @Test
    fun gainMessageReachesHandlerOnlyWhenNotified() {
        val received = ArrayList<Long>()
        // The lambda ignores its first argument and records only the message id.
        val listener = MessageHandler { _, message -> received.add(message.msgId) }
        val handler = DependablePushMessageHandler.getInstance()
        handler.registerHandler(ChatMessageType.kBadgeGainMessage, listener)

        // Message 21 goes in with the notification flag false and message 22 with true; only 22
        // may reach the listener.
        handler.handleMessage(context, null, false, 0, "app", ChatManager.getInstance(),
            pushed(ChatMessageType.kBadgeGainMessage, 21), false)
        handler.handleMessage(context, null, false, 0, "app", ChatManager.getInstance(),
            pushed(ChatMessageType.kBadgeGainMessage, 22), true)
        // Removed so the listener does not stay on the shared handler after this test.
        handler.unregisterHandler(ChatMessageType.kBadgeGainMessage, listener)

        assertEquals(listOf(22L), received)
    }
}
