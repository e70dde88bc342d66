/*
 * Opens the group page by its route with a dialog id after a signed-in start. It waits until the
 * server's group profile is drawn, checking the name, the member-count text and the owner's name.
 * It then taps apply and checks that the join request posted to the server carries the same dialog
 * id. Every test gets its own server and signs in against it during setup.
 */
package com.rendavel.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.rendavel.chat.R;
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
 * A group's page (/message/activity/group/apply, with its dialog_id): after a signed-in start it
 * asks the IM server for the group's profile (/im/group/profileask), shows its name, member count,
 * sign and owner, and the apply button sends a request to join (/im/group/askadd), which the
 * server keeps. The route comes from the route table of group "message".
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class GroupApplyActivityTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // The server is started first, then the host signs in, and a failed start fails the test
        // during setup.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGroupIsShownAndTheUserAsksToJoin() throws Exception {
        // The dialog id goes in as a long extra, and the host's top activity is the context used
        // for navigation.
        ARouter.getInstance().build("/message/activity/group/apply")
                .withLong("dialog_id", 3000001L)
                .navigation(host.topActivity());
        GroupApplyActivity screen = host.waitFor(GroupApplyActivity.class, 10000);
        // The name is the first sign that the profile answer has arrived, so the later assertions
        // wait on it for up to 60 s.
        host.waitUntil(60000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains("Friday Readers"));
        List<String> texts = StartHost.shownTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Friday Readers"));
        // The count must match the text exactly, including the word, so a different wording fails
        // here.
        assertTrue(texts.toString(), texts.contains("12 members"));
        // This is the owner's display name as the server's group data holds it.
        assertTrue(texts.toString(), texts.contains("Anna Lee"));

        screen.findViewById(R.id.apply_button).performClick();
        // The join request is sent after the click, so the test polls until the server has
        // recorded a post to askadd.
        host.waitUntil(30000, () -> server.lastPosted("/im/group/askadd") != null);
        JsonObject asked = server.lastPosted("/im/group/askadd");
        assertNotNull(asked);
        // The body's dialogid must equal the id the page was opened with.
        assertEquals(3000001L, asked.get("dialogid").getAsLong());
    }
}
