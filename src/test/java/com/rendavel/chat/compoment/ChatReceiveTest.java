package com.rendavel.chat.compoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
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
 * A message the server holds for the user (the seed's teacher 2000001 writes to the seed parent):
 * after a signed-in start the app's IM fetches it (/im/sync_msgs), files it under the chat with its
 * sender and counts it unread, which the messages tab lists.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ChatReceiveTest {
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
    public void aDeliveredMessageIsFiledUnderItsSendersChat() {
        ChatInfo info = null;
        // the answer comes over the network: real time bounds the wait
        long deadline = System.currentTimeMillis() + 15000;
        while (info == null && System.currentTimeMillis() < deadline) {
            host.run(100);
            info = ChatManager.getInstance().findChatInfo(new SingleChatInfo(new MemberInfo(2000001L)));
        }
        assertNotNull(server.lastPosted("/im/sync_msgs"));
        assertNotNull(info);
        assertEquals(1, info.getUnreadCount());
    }
}
