/*
 * Checks under Robolectric that routing to the compose screen makes the app post a course query
 * whose owner field equals the signed-in account's numeric id. Before the test, setUp starts a
 * fresh API server and a signed-in host, and tearDown stops that server afterwards, so the test
 * begins from the server's starting data. The test navigates from the host's top activity, waits
 * for the screen and then for the post, and compares the posted JSON.
 */
package com.obvalia.course.create.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;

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
 * A signed-in user opens the Compose form of my created courses (/course/activity/my/created/compose)
 * by its route: its view model asks the server for the member's own courses (/ugc/curriculum/get).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyCreatedCourseComposeActivityTest {
    // A new server is started before the test. lastPosted reads back the body of the latest post
    // to a path, or null when none has arrived.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // Sign-in must succeed before any route is opened, since the owner compared below comes
        // from the signed-in account.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        // setUp starts its own server for the test, so tearDown must stop it.
        server.stop();
    }

    @Test
    public void theComposeFormAsksForTheMembersOwnCourses() {
        // The route string must match the one the compose screen answers to, or the wait for
        // MyCreatedCourseComposeActivity below finds nothing.
        ARouter.getInstance().build("/course/activity/my/created/compose").navigation(host.topActivity());
        host.waitFor(MyCreatedCourseComposeActivity.class, 10000);
        // The query goes out over the network, so the test waits for it rather than checking at
        // once. The assertNotNull after the wait separates a request that never came from one with
        // a wrong owner.
        host.waitUntil(15000, () -> server.lastPosted("/ugc/curriculum/get") != null);
        assertNotNull(server.lastPosted("/ugc/curriculum/get"));
        // The owner is read from the posted JSON as a long and must equal the account's id number
        // exactly.
        assertEquals(AccountImpl.getImpl().getAccountIdNumber(),
                server.lastPosted("/ugc/curriculum/get").get("owner").getAsLong());
    }
}
