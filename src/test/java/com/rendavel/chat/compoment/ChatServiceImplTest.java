package com.rendavel.chat.compoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.log.Param;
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
 * The message service (/message/service/chat), which a profile page asks to open a chat with a
 * member: after a signed-in start, the service found by its route (the group "message" route
 * table's), handed the profile page's parameters, hands on
 * to the chat screen's route with that member's chat.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ChatServiceImplTest {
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
    public void aMemberChatOpensTheChatScreen() throws Exception {
        ChatServiceImpl service = (ChatServiceImpl) ARouter.getInstance().build("/message/service/chat").navigation();
        ShadowLogisticsCenter.asked.clear();
        Param param = new Param();
        param.put("chat_info", new MemberInfo(2001L));
        service.startService(null, param);
        host.run(500);
        assertEquals("[/message/activity/chat]", ShadowLogisticsCenter.asked.toString());
    }
}
