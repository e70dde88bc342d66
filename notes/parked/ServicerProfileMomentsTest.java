package com.rendavel.profile;

import static org.junit.Assert.assertTrue;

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
 * The teacher page (/profile/activity/teacher, ServicerProfileActivity): its first tab asks the moments service
 * (/moments/service/moment) for the teacher's moments, which the server holds, and lists them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ServicerProfileMomentsTest {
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
    public void theFirstTabListsTheTeachersMoments() {
        ARouter.getInstance().build("/profile/activity/teacher")
                .withSerializable("profile", new ServicerProfile(new MemberInfo(2000001L, "Anna Lee", "", "", 2)))
                .navigation(host.topActivity());
        ServicerProfileActivity screen = host.waitFor(ServicerProfileActivity.class, 10000);
        String moment = "Great lesson on animals with Leo this morning.";
        host.waitUntil(15000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains(moment));
        assertTrue(StartHost.shownTexts(screen.getWindow().getDecorView()).contains(moment));
        assertTrue(server.lastPosted("/kidapi/ugc/live/get") != null);
    }
}
