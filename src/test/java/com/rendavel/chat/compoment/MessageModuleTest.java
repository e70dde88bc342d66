/*
 * Checks that the chat module's group link is registered at start-up. The group link is opened
 * through the app's route opener, and the opener must report success. The test then waits for the
 * group page and for the group's name, which comes from the test server, to appear on it. Setup
 * starts a fresh server and signs in before each test.
 */
package com.rendavel.chat.compoment;

import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.chat.group.GroupApplyActivity;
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
 * The chat module's start-up handler (MessageModule, listed in META-INF/services/...IAutoInitializer): the start
 * registers its links, and a group's link (/im/group/apply/:dialog_id), opened as the app opens a route, reaches the
 * group's page, which shows the group the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MessageModuleTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // If the signed-in start fails, setup stops here and the test never runs.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGroupLinkOpensTheGroupsPage() {
        // The trailing 3000001 is the group id the page loads. The assertion fails at once if
        // openRoute reports failure, before any waiting.
        assertTrue(RouterConstants.INSTANCE.openRoute(host.topActivity(), "/im/group/apply/3000001", new Param()).isSuccess());
        GroupApplyActivity screen = host.waitFor(GroupApplyActivity.class, 10000);
        // The name appears only after the server answers, so the test polls the decor view's texts
        // for up to 60 s.
        host.waitUntil(60000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains("Friday Readers"));
        List<String> texts = StartHost.shownTexts(screen.getWindow().getDecorView());
        // On failure, texts.toString() becomes the assertion message, listing everything the
        // screen showed.
        assertTrue(texts.toString(), texts.contains("Friday Readers"));
    }
}
