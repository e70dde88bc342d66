/*
 * Opens an official course by the generic course route and checks that the official detail screen
 * both requested course 502 and shows its title. Route parameters go into a Param map under the
 * route's placeholder names. setUp starts a fresh server and signed-in host, and tearDown stops
 * that server. The test waits first for the screen to exist and then for the title text, since the
 * detail arrives from the server after the screen opens.
 */
package com.obvalia.course.detail.single.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import standin.apiserver.ApiServer;

/**
 * A signed-in user opens an official course by the course route (/course/:type/:id):
 * CourseDetailActivity.start hands it on to OfficialCourseDetailActivity (its layout and header
 * written), which shows the course the server holds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class OfficialCourseDetailActivityTest {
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
    public void anOfficialCourseShows() {
        Param param = new Param();
        // With type 1, the course route ends at OfficialCourseDetailActivity, the class waitFor
        // below expects.
        param.put("type", 1);
        // The id is put as a long. It comes back as the kid field of the detail request checked on
        // the last line.
        param.put("id", 502L);
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/course/:type/:id", param);
        OfficialCourseDetailActivity screen = host.waitFor(OfficialCourseDetailActivity.class, 10000);
        // shownTexts collects the texts under the decor view. The title appears only once the
        // server's detail is on screen, so the test waits for it.
        host.waitUntil(15000, () -> StartHost.shownTexts(screen.getWindow().getDecorView()).contains("Animal Stories"));
        List<String> texts = StartHost.shownTexts(screen.getWindow().getDecorView());
        // The list of shown texts is the failure message, so a failing run tells what was on
        // screen instead.
        assertTrue(texts.toString(), texts.contains("Animal Stories"));
        // The last detail request must carry kid 502, the routed id, tying the shown title to that
        // request.
        assertEquals(502, server.lastPosted("/ugc/curriculum/detail").get("kid").getAsLong());
    }
}
