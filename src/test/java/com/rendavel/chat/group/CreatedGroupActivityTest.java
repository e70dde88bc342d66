package com.rendavel.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import com.alibaba.android.arouter.launcher.ARouter;
import java.util.List;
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
 * The groups a user created (/message/activity/create/group with the owner's id, as the customer page's header opens
 * it, CustomerProfileDetailHeaderHolder.java:455): the screen asks the IM server for the owner's groups
 * (/im/group/create/ext) and draws each in its row (the row's own layout, UserGroupAdapter.java:42) with its name and
 * member count. The route comes from the route table of group "message".
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CreatedGroupActivityTest {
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
    public void theOwnersGroupsAreListed() throws Exception {
        ARouter.getInstance().build("/message/activity/create/group")
                .withLong("owner_id", 2000001L)
                .navigation(host.topActivity());
        CreatedGroupActivity screen = host.waitFor(CreatedGroupActivity.class, 10000);
        host.waitUntil(60000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains("Friday Readers"));
        List<String> texts = StartHost.shownTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Friday Readers"));
        assertTrue(texts.toString(), texts.contains("(12 members)"));
        assertEquals(2000001L, server.lastPosted("/im/group/create/ext").get("owner").getAsLong());
    }
}
