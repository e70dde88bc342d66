/*
 * Drives the my-moments screen through its route against a local API server, then checks both the
 * request it sends and the list it shows. setUp starts a fresh server and signs in before each
 * test, and tearDown stops that server afterwards. The test runs in this order: navigate, wait for
 * the screen, wait until the server has recorded the request, check that request's owner field,
 * and wait for the moment's text. Finally it clears the first item's member info and clicks a
 * view, so the share path runs with that null.
 */
package cn.obvalia.moments.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.obvalia.moments.R;
import cn.obvalia.moments.model.PodcastByUidList;
import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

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
 * My moments (/moments/teacher/pod/activity, MyPodcastActivity), signed in from the start: the
 * screen asks the server for the signed-in user's own moments and lists them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class MyPodcastActivityTest {
    // Started in setUp and stopped in tearDown; the test reads what it recorded through
    // lastPosted.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // Sign-in has to succeed before the test navigates, because the owner checked below is the
        // signed-in account's id.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myMomentsAreAskedForTheSignedInUser() {
        // Navigation starts from the host's top activity, so the new screen opens over it.
        ARouter.getInstance().build("/moments/teacher/pod/activity").navigation(host.topActivity());
        MyPodcastActivity screen = host.waitFor(MyPodcastActivity.class, 10000);
        // The request goes out asynchronously, so the test waits up to 15000 ms for the server to
        // record it; reading lastPosted earlier could give null.
        host.waitUntil(15000, () -> server.lastPosted("/kidapi/ugc/live/get") != null);
        // The owner must be 1000000, the signed-in account's id, so the screen asks for this
        // user's own moments.
        assertEquals(1000000L, server.lastPosted("/kidapi/ugc/live/get").get("owner").getAsLong());
        String moment = "Our first week of lessons went well.";
        // Waiting on the text, rather than on the request, also covers the answer coming back and
        // the list laying out its rows.
        host.waitUntil(15000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains(moment));
        assertTrue(StartHost.shownTexts(screen.getWindow().getDecorView()).contains(moment));

        // a moment whose author is not among the list's users (no member info) still opens the
        // share panel
        PodcastByUidList.getMyNewsList().itemAt(0).setMemberInfo(null);
        // The view is looked up by id on the whole decor view and clicked after item 0's member
        // info was set to null, so the click runs with that null.
        View share = screen.getWindow().getDecorView().findViewById(R.id.h1);
        share.performClick();
        // Running the app for 1000 ms lets the work the click posted finish before the dialog is
        // checked.
        host.run(1000);
        assertNotNull(StartHost.showingDialog());
    }
}
