package com.rendavel.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.Status;
import cn.weldalor.im.chat.single.SingleChatInfo;
import com.google.gson.JsonObject;
import com.obvalia.account.image.MemberInfo;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.apiserver.ApiServer;

/**
 * A chat as the chat screen (/message/activity/chat) drives it: the screen's layout is a hidden
 * name that no first-commit line pairs, so the test opens the chat the way the screen does, through
 * the IM's chat manager (ChatManager.getChatForInfo), and sends through the chat's own send queue
 * (Chat.sendText, SingleChat's /im/sinchat), which the screen's send button calls.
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

    /** Runs the app until {@code done} holds; the answers come over the network, so real time bounds it. */
    private boolean runUntil(BooleanSupplier done, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        return done.getAsBoolean();
    }

    private static ChatMessage last(Chat chat) {
        return chat.itemCount() == 0 ? null : chat.itemAt(chat.itemCount() - 1);
    }

    @Test
    public void aChatShowsItsHistoryAndSendsATextTheServerKeeps() {
        SingleChatInfo teacher = new SingleChatInfo(new MemberInfo(2000001L));
        assertTrue(runUntil(() -> ChatManager.getInstance().findChatInfo(teacher) != null, 15000));
        ChatInfo info = ChatManager.getInstance().findChatInfo(teacher);

        Chat chat = ChatManager.getInstance().getChatForInfo(info);
        assertTrue(runUntil(() -> chat.itemCount() > 0, 15000));
        assertEquals("Hello! See you in class tomorrow.", chat.itemAt(0).getContent());

        assertTrue(chat.sendText("Thank you, see you!", 1));
        ChatMessage sent = last(chat);
        assertTrue(runUntil(() -> sent.getMsgId() != 0, 15000));
        assertEquals(Status.NORMAL, sent.getStatus());
        assertTrue(sent.getMsgId() > 5001);
        JsonObject posted = server.lastPosted("/im/sinchat");
        assertNotNull(posted);
        assertEquals(2000001L, posted.get("touser").getAsLong());
        assertEquals("Thank you, see you!", posted.get("content").getAsString());
    }
}
