package com.obvalia.base.appointment.timemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.google.gson.JsonObject;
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

import standin.apiserver.ApiServer;

/**
 * A signed-in parent picks "book a free-trial time" on an official course: the course page opens
 * the link /reserve/appointment/1/freetrial/:courseid/... (OfficialCourseDetailActivity), which the
 * base appointment module's handler (AppointmentModule, an auto-initializer) opens as the free-trial
 * schedule of that course, and the screen asks the server for the course's open times.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class FreeTrialScheduleTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFreeTrialLinkOpensTheCoursesSchedule() {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());

        RouterConstants.INSTANCE.openRoute(host.topActivity(),
                "/reserve/appointment/1/freetrial/502/Animal Stories/d/t?requestcode=1007", new Param());
        host.waitFor(OfficialCourseFreeTrialScheduleTableActivity.class, 10000);
        host.waitUntil(10000, () -> server.lastPosted("/reserve/curriculum/table") != null);
        JsonObject posted = server.lastPosted("/reserve/curriculum/table");
        assertTrue(String.valueOf(posted), posted != null);
        assertEquals(502, posted.get("kid").getAsLong());
    }
}
