/*
 * Opens the teacher page through TeacherPage and waits until the header lists the server's
 * achievements. It then presses the follow button twice and checks each press. The first press
 * must post a follow for teacher 2000001 and turn the label to "Following". The second must post
 * an unfollow and turn it back to "Follow". Each step waits for the request before reading its
 * body, then waits for the label, because the paused looper runs the click's work only as the host
 * advances.
 */
package com.rendavel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;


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
 * The teacher page (/profile/activity/teachernew, what StartProfile opens for a teacher on the
 * regular channel) hosts its fragment /profile/fragment/teachernew; its header lists the teacher's achievements
 * from the server; its follow button follows the teacher (the server keeps it) and, pressed again, unfollows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TeacherProfileFollowTest {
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

    // Counts the achievement rows, using the adapter's item count.
    private static int achievements(TeacherProfileActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rvAchievements);
        // Counts a list with no adapter yet as 0, so the wait's condition can run before the
        // header is bound instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void theFollowButtonFollowsAndUnfollowsTheTeacher() {
        TeacherProfileActivity screen = TeacherPage.open(host);
        // The same view is clicked both times, so the follow state is kept by the page, not by a
        // new button.
        TextView follow = screen.findViewById(R.id.btnFollow);
        // the header's achievements: the two the server holds for the teacher
        host.waitUntil(10000, () -> achievements(screen) == 2);
        assertEquals(2, achievements(screen));

        follow.performClick();
        // Waits for the request to reach the server first. Its body is read only after the wait.
        host.waitUntil(15000, () -> server.lastPosted("/ugc/live/follow") != null);
        assertEquals(2000001L, server.lastPosted("/ugc/live/follow").get("followed").getAsLong());
        host.waitUntil(5000, () -> "Following".contentEquals(follow.getText()));
        assertEquals("Following", follow.getText().toString());

        // The unfollow is checked on its own path, so the earlier follow request cannot satisfy
        // the wait below.
        follow.performClick();
        host.waitUntil(15000, () -> server.lastPosted("/ugc/live/unfollow") != null);
        assertEquals(2000001L, server.lastPosted("/ugc/live/unfollow").get("followed").getAsLong());
        host.waitUntil(5000, () -> "Follow".contentEquals(follow.getText()));
        assertEquals("Follow", follow.getText().toString());
    }
}
