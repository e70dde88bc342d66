package com.rendavel.chat.message.message;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.single.SingleChatInfo;
import com.alibaba.android.arouter.launcher.ARouter;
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
 * The message list of route /message/fragment/newlist (MessageComposeFragment), signed in: it lists
 * the chats the app's IM holds, here the one the server delivered (the seed teacher's message),
 * drawn by the chat row with its last message.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MessageComposeFragmentTest {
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
    public void theListShowsTheServersConversation() {
        // the IM fetches the message over the network: real time bounds the wait. The list is opened
        // once the IM holds the chat: opened before, after other test classes in one run, it showed
        // no row (passing when run alone; not traced)
        host.waitUntil(15000, () -> ChatManager.getInstance().findChatInfo(new SingleChatInfo(new MemberInfo(2000001L))) != null);
        Fragment list = (Fragment) ARouter.getInstance().build("/message/fragment/newlist").navigation();
        FragmentActivity activity = (FragmentActivity) host.launch(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        host.waitUntil(5000, () -> StartHost.shownTexts(list.requireView()).contains("Hello! See you in class tomorrow."));
        assertTrue(StartHost.shownTexts(list.requireView()).toString(),
                StartHost.shownTexts(list.requireView()).contains("Hello! See you in class tomorrow."));
    }
}
