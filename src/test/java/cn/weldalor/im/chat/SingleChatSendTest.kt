/*
 * Creates a SingleChat against a local MockWebServer that answers one send, then checks three
 * things in order: the local message right after sendText, the body the chat posted, and the same
 * message once the reply is handled. setUp points HttpEngine at the server's address and logs in
 * account 9002 with a token before any chat exists. The reply is queued before sendText so it is
 * ready when the request arrives.
 */
package cn.weldalor.im.chat

import android.os.Looper
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.Status
import cn.weldalor.im.chat.single.SingleChat
import com.obvalia.account.Account
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpEngine
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.datastore.IDataStoreOwner
import com.obvalia.utils.storage.AppStoragePaths
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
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
 * A text typed in a one-to-one chat is shown at once as sending, posted to the IM server, and
 * takes the server's message id when the server accepts it.
 */
@RunWith(RobolectricTestRunner::class)
class SingleChatSendTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        // What the application sets up at start: context, key-value store and storage paths.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication())
        IDataStoreOwner.init(RuntimeEnvironment.getApplication())
        AppStoragePaths.initPaths(RuntimeEnvironment.getApplication(), true)
        server = MockWebServer()
        // Port 0 lets the system choose a free port; server.port then supplies it for the base
        // URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        HttpEngine.getInstance(RuntimeEnvironment.getApplication())
            .setBaseUrl("http://127.0.0.1:" + server.port + "/")
        Account.getInstance()
        AccountImpl.getImpl().setLoginState(false, 9002L, "", "token")
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun sentTextTakesTheServerMessageId() {
        server.enqueue(MockResponse().setBody(
            JSONObject().put("ret", 1).put("data", JSONObject().put("msgid", 900L).put("ct", 1700000000L)).toString()))
        // The id 5001 given here is what the request body must carry as "touser".
        val chat = SingleChat(RuntimeEnvironment.getApplication(), 5001L, false)

        assertTrue(chat.sendText("hello", 0))
        // The new message is the last item of the chat's list; the reply has not been processed
        // yet, so it is still SENDING.
        val message = chat.itemAt(chat.itemCount() - 1)
        assertEquals(Status.SENDING, message.status)

        // takeRequest blocks until the chat's post reaches the server, so the body checks below
        // see the actual request.
        val request = server.takeRequest()
        assertTrue(request.path!!.startsWith("/im/sinchat"))
        val body = JSONObject(request.body.readUtf8())
        assertEquals(5001L, body.getLong("touser"))
        assertEquals("hello", body.getString("content"))
        assertEquals(ChatMessageType.kText.code, body.getInt("mtype"))
        // localid carries the message's local id, the value both sides share before the server
        // assigns msgid.
        assertEquals(message.localId, body.getLong("localid"))

        // The reply is handled off the test thread: the loop runs pending main-looper work every
        // 20 ms until the status leaves SENDING or 10 seconds pass, so a lost reply fails the
        // assertions instead of hanging. NORMAL and id 900 come from the queued reply.
        val deadline = System.currentTimeMillis() + 10000
        while (message.status == Status.SENDING && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(Status.NORMAL, message.status)
        assertEquals(900L, message.msgId)
    }
}
