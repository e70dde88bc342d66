package com.rendavel.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.Status;
import cn.weldalor.im.chat.single.SingleChatInfo;
import com.obvalia.account.image.MemberInfo;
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
 * A message the IM server refuses (one to a user it does not know) is marked failed as the IM marks
 * it (Chat.onSendFailed: Status.FAILED, no server id), sent as the chat screen sends it
 * (ChatManager.getChatForInfo, Chat.sendText, SingleChat's /im/sinchat).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ChatSendRefusedTest {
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

    @Test
    public void aMessageTheServerRefusesIsMarkedFailed() {
        // the IM's first sync (it brings the seed teacher's chat) ends before the chat screen can send
        host.waitUntil(60000, () -> ChatManager.getInstance().findChatInfo(
                new SingleChatInfo(new MemberInfo(2000001L))) != null);
        Chat chat = ChatManager.getInstance().getChatForInfo(new SingleChatInfo(new MemberInfo(2999999L)));
        assertNotNull(chat);
        // the chat's first page (none: the server holds nothing with this user) is asked before it sends
        host.waitUntil(30000, () -> server.lastPosted("/im/history/msgs") != null);
        assertTrue(chat.sendText("Hello?", 1));
        ChatMessage sent = chat.itemAt(chat.itemCount() - 1);
        host.waitUntil(30000, () -> sent.getStatus() == Status.FAILED);
        assertEquals(Status.FAILED, sent.getStatus());
        assertEquals(0L, sent.getMsgId());
        assertNotNull(server.lastPosted("/im/sinchat"));
    }
}
