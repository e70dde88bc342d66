package com.rendavel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.rendavel.profile.domain.ServicerProfile;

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
 * regular channel) hosts its fragment /profile/fragment/teachernew; its follow button follows the
 * teacher (the server keeps it) and, pressed again, unfollows.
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

    @Test
    public void theFollowButtonFollowsAndUnfollowsTheTeacher() {
        ARouter.getInstance().build("/profile/activity/teachernew")
                .withSerializable("profile", new ServicerProfile(new MemberInfo(2000001L, "Anna Lee", "", "", 2)))
                .withLong("teacher_id", 2000001L)
                .navigation(host.topActivity());
        TeacherProfileActivity screen = host.waitFor(TeacherProfileActivity.class, 10000);
        host.waitUntil(10000, () -> screen.findViewById(R.id.btnFollow) != null);
        TextView follow = screen.findViewById(R.id.btnFollow);

        follow.performClick();
        host.waitUntil(15000, () -> server.lastPosted("/ugc/live/follow") != null);
        assertEquals(2000001L, server.lastPosted("/ugc/live/follow").get("followed").getAsLong());
        host.waitUntil(5000, () -> "Following".contentEquals(follow.getText()));
        assertEquals("Following", follow.getText().toString());

        follow.performClick();
        host.waitUntil(15000, () -> server.lastPosted("/ugc/live/unfollow") != null);
        assertEquals(2000001L, server.lastPosted("/ugc/live/unfollow").get("followed").getAsLong());
        host.waitUntil(5000, () -> "Follow".contentEquals(follow.getText()));
        assertEquals("Follow", follow.getText().toString());
    }
}
