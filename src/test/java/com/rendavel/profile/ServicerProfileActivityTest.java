/*
 * Opens the servicer profile through its open route with a profile that carries only the teacher's
 * id, then checks that the page shows the name the test server returns and that the server was
 * asked for that id. Each test gets a fresh ApiServer from StartTestSupport and a StartHost that
 * must sign in before anything opens, and the server is stopped after the test.
 */
package com.rendavel.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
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
 * The servicer profile (/profile/activity/teacher) through the open route "/talk/profile/teacher", which
 * OpenRouteMapping maps to it: opened with the teacher's id only, it shows the teacher the server holds
 * (/profile/teacher/other/v2).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class, qualifiers = "w400dp-h1000dp",
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ServicerProfileActivityTest {
    // Serves the app's requests for this test. lastPosted(path) gives the body of the latest
    // request to that path.
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        // A failed sign-in stops the test here, before any route is opened.
        assertTrue(host.startSignedIn());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theOpenRouteShowsTheServersTeacher() {
        Param param = new Param();
        // Apart from the id 2000001, the member info holds only empty strings and 2. The name
        // "Anna Lee" that the test waits for therefore has to come from the server's answer.
        param.put("profile", new ServicerProfile(new MemberInfo(2000001L, "", "", "", 2)));
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/talk/profile/teacher", param);
        ServicerProfileActivity page = host.waitFor(ServicerProfileActivity.class, 10000);
        // With the paused looper, the page's request and its binding run only as the host advances
        // time, so the test waits for the name instead of checking it at once.
        host.waitUntil(15000, () -> StartHost.shownTexts(page.getWindow().getDecorView()).contains("Anna Lee"));
        // Repeats the wait's condition so the test fails here, with the shown texts as the
        // message, if the wait ran out without the name.
        assertTrue(StartHost.shownTexts(page.getWindow().getDecorView()).toString(),
                StartHost.shownTexts(page.getWindow().getDecorView()).contains("Anna Lee"));
        // Ties the shown name to the request: its user_id must be the profile's id, 2000001.
        assertEquals(2000001L, server.lastPosted("/profile/teacher/other/v2").get("user_id").getAsLong());
    }
}
