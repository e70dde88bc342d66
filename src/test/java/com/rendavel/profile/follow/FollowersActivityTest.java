/*
 * Opens the customer page through CustomerPage and clicks its followers line. It waits for
 * FollowersActivity, then checks that both seeded follower names are shown and that the
 * follower-list request asked for owner 1000000. Each test starts its own server and signs in
 * first, and the server is stopped afterwards.
 */
package com.rendavel.profile.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.rendavel.profile.CustomerPage;
import com.rendavel.profile.CustomerProfileActivity;
import com.rendavel.profile.R;

import java.util.Arrays;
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
 * The followers list: the customer page's followers line (its click on R.id.r2) opens
 * /profile/activity/followers, whose fragment (/profile/fragment/followers) asks /ugc/live/follower/list
 * for the page's user and lists the followers the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class FollowersActivityTest {
    // Records each request, so the test can read the body of the follower-list request.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // A sign-in that returns false ends the test before the customer page opens.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCustomerPagesFollowersLineListsTheUsersFollowers() {
        CustomerProfileActivity page = CustomerPage.open(host);
        // Clicks R.id.r2 directly instead of searching for the line's text.
        page.findViewById(R.id.r2).performClick();
        // Allows a longer wait than the other screens, since the followers screen has to load its
        // fragment as well.
        FollowersActivity followers = host.waitFor(FollowersActivity.class, 30000);
        // The two followers the server holds for this owner.
        List<String> names = Arrays.asList("Lily Chen", "Tom Wang");
        // containsAll does not depend on order, so the test passes whichever way the list sorts
        // the two names.
        host.waitUntil(30000, () -> StartHost.shownTexts(followers.getWindow().getDecorView()).containsAll(names));
        // The assert's message carries every shown text, so a failure shows what the list held
        // instead.
        assertTrue(StartHost.shownTexts(followers.getWindow().getDecorView()).toString(),
                StartHost.shownTexts(followers.getWindow().getDecorView()).containsAll(names));
        // The request's owner must be 1000000. It is read after the names show, when the request
        // has already been answered.
        assertEquals(1000000L, server.lastPosted("/ugc/live/follower/list").get("owner").getAsLong());
    }
}
