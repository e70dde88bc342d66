package com.rendavel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * The customer page (/profile/activity/student), the signed-in parent's own: its first tab asks the
 * moments service (/moments/service/moment) for the user's moments, which the server holds, and
 * lists them.
 * A phone screen (w400dp-h1000dp): the list's header (the user's courses, groups, photos) is about
 * 550 px tall, so on Robolectric's default 470 px screen the moment row lies below it and the list
 * never lays it out.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CustomerProfileMomentsTest {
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
    public void theFirstTabListsTheUsersMoments() {
        CustomerProfileActivity screen = CustomerPage.open(host);
        String moment = "Our first week of lessons went well.";
        host.waitUntil(30000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains(moment));
        assertTrue(StartHost.shownTexts(screen.getWindow().getDecorView()).contains(moment));
        assertEquals(1000000L, server.lastPosted("/kidapi/ugc/live/get").get("owner").getAsLong());
    }
}
