package com.rendavel.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.Status;
import cn.weldalor.im.chat.single.SingleChatInfo;
import cn.weldalor.im.database.IMDataBase;
import com.google.gson.JsonObject;
import com.obvalia.account.image.MemberInfo;
import java.util.concurrent.CompletableFuture;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.apiserver.ApiServer;

/**
 * A chat as the chat screen (/message/activity/chat) drives it: the screen's layout is a hidden
 * name that no first-commit line pairs, so the test opens the chat the way the screen does, through
 * the IM's chat manager (ChatManager.getChatForInfo), and sends through the chat's own send queue
 * (Chat.sendText, SingleChat's /im/sinchat), which the screen's send button calls. The chat is
 * opened once the synced message is in the IM's store (ChatMessage.saveToDb writes it on an IO
 * thread after the chat's info is filed), as a user opens it after the message has come.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ChatSendTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The rows the IM's store holds for the single chat with {@code peer} (Room refuses the main thread). */
    private static int storedRows(long peer) {
        Context context = RuntimeEnvironment.getApplication();
        return CompletableFuture.supplyAsync(() -> IMDataBase.Companion.getDatabase(context).chatMessageDataDao()
                .queryMessages(1, peer, 20).size()).join();
    }

    private static ChatMessage last(Chat chat) {
        return chat.itemCount() == 0 ? null : chat.itemAt(chat.itemCount() - 1);
    }

    @Test
    public void aChatShowsItsHistoryAndSendsATextTheServerKeeps() {
        host.waitUntil(60000, () -> storedRows(2000001L) > 0);
        assertTrue(storedRows(2000001L) > 0);

        Chat chat = ChatManager.getInstance().getChatForInfo(
                ChatManager.getInstance().findChatInfo(new SingleChatInfo(new MemberInfo(2000001L))));
        host.waitUntil(30000, () -> chat.itemCount() > 0);
        assertTrue(chat.itemCount() > 0);
        assertEquals("Hello! See you in class tomorrow.", chat.itemAt(0).getContent());

        assertTrue(chat.sendText("Thank you, see you!", 1));
        ChatMessage sent = last(chat);
        host.waitUntil(30000, () -> sent.getMsgId() != 0);
        assertEquals(Status.NORMAL, sent.getStatus());
        assertTrue(sent.getMsgId() > 5002);
        JsonObject posted = server.lastPosted("/im/sinchat");
        assertNotNull(posted);
        assertEquals(2000001L, posted.get("touser").getAsLong());
        assertEquals("Thank you, see you!", posted.get("content").getAsString());
    }
}
