package cn.weldalor.im.chat

import android.content.Context
import android.os.Looper
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.ChatType
import cn.weldalor.im.comment.NoticeMessageManager
import com.obvalia.account.Account
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpEngine
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.datastore.IDataStoreOwner
import com.obvalia.utils.storage.AppStoragePaths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * At start the chat manager syncs new messages from the IM server and builds the conversation
 * list: a received message opens a chat entry and counts as unread, a message the user sent from
 * another device does not, and a live-cast group message goes to the live-cast listener; a chat a
 * screen holds open counts new messages unread only while that screen is paused.
 */
@RunWith(RobolectricTestRunner::class)
class ChatManagerTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        // What the application sets up at start: context, key-value store and storage paths.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication())
        IDataStoreOwner.init(RuntimeEnvironment.getApplication())
        AppStoragePaths.initPaths(RuntimeEnvironment.getApplication(), true)
        server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        HttpEngine.getInstance(RuntimeEnvironment.getApplication())
            .setBaseUrl("http://127.0.0.1:" + server.port + "/")
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun message(peer: Long, msgId: Long, sent: Boolean): JSONObject {
        return JSONObject()
            .put("ctype", ChatType.kSingleChat.value)
            .put("mtype", ChatMessageType.kText.code)
            .put("msgid", msgId)
            .put("ct", 1700000000L + msgId)
            .put("peer_id", peer)
            .put("send", sent)
            .put("content", "hi $msgId")
    }

    @Test
    fun syncedMessagesBuildTheChatListWithUnreadCounts() {
        val context: Context = RuntimeEnvironment.getApplication()
        Account.getInstance()
        AccountImpl.getImpl().setLoginState(false, 9001L, "", "token")
        // The server lists the newest message first.
        val msgs = JSONArray()
            .put(message(7003, 4, false).put("ctype", ChatType.kDirectBroadcastGroup.value))
            .put(message(7002, 3, true))
            .put(message(7001, 2, false))
            .put(message(7001, 1, false))
        server.enqueue(MockResponse().setBody(
            JSONObject().put("ret", 1).put("data", JSONObject().put("ent",
                JSONObject().put("msgs", msgs).put("more", false))).toString()))

        val manager = ChatManager.getInstance()
        // A live-cast group message goes to the live-cast listener and opens no chat entry.
        val liveCast = ArrayList<ChatMessage?>()
        manager.setDirectBroadcastListener(object : ChatManager.DirectBroadcastGroupMessage {
            override fun onDirectBroadcastMessage(message: ChatMessage?) {
                liveCast.add(message)
            }
        })
        manager.init(context, Account.getInstance(), ChatManager.NotifyOption(), object : NoticeMessageManager.NoticeMessageFilter {
            override fun filterType(type: ChatMessageType): Boolean = false

            override fun filterMessage(message: ChatMessage, jsContent: JSONObject): Boolean = false
        })
        val deadline = System.currentTimeMillis() + 10000
        while (manager.itemCount() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val request = server.takeRequest()
        assertTrue(request.path!!.startsWith("/im/sync_msgs"))
        assertEquals(2, manager.itemCount())
        assertEquals(2, manager.getTotalUnreadCount())
        assertEquals(4L, manager.maxMessageId)
        assertEquals(1, liveCast.size)
        assertEquals(4L, liveCast[0]!!.msgId)
        val peer = manager.findChatInfo(SingleChatInfoKey(7001))!!
        assertEquals(2, peer.getUnreadCount())
        assertEquals("hi 2", peer.getDisplayContent(context))
        assertEquals(0, manager.findChatInfo(SingleChatInfoKey(7002))!!.getUnreadCount())

        // An open chat counts a new message unread while its screen is paused (the classroom chat
        // sets only that flag), and not while the screen shows it.
        val chat = manager.getChatForInfo(peer)!!
        chat.setPaused(true)
        manager.receiveMessage(ChatMessage.fromJson(message(7001, 5, false))!!, false)
        assertEquals(3, peer.getUnreadCount())
        chat.setPaused(false)
        manager.receiveMessage(ChatMessage.fromJson(message(7001, 6, false))!!, false)
        assertEquals(3, peer.getUnreadCount())
    }

    private class SingleChatInfoKey(private val peer: Long) : cn.weldalor.im.chat.callbacks.IChatIdentifier {
        override fun getType(): ChatType = ChatType.kSingleChat

        override fun getId(): Long = peer
    }
}
