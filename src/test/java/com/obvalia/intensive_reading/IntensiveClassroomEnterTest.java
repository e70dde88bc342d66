package com.obvalia.intensive_reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * Entering a booked interactive picture book lesson, signed in, camera and microphone allowed: the lesson's enter
 * button (inside the entry window) asks /classroom/aiclass/direct/enter with the booked time, which asks the server
 * for the lesson and room of that time, fetches the picture-book classroom's offline package (`interactive`) and
 * opens the picture-book room with them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class IntensiveClassroomEnterTest {
    private static final String ROOM = "/onlineclass/classroom/pic";
    private ApiServer server;
    private StartHost host;

    /** In the picture-book room's place. */
    public static class Room extends Activity {
    }

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = IntensiveHomepage.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theEnterButtonOpensTheRoomOfTheBookedTime() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the picture-book room's line of the rooms' table (ARouter$$Group$$onlineclass), with a screen in the
        // room's place that records how it was opened
        Map<String, RouteMeta> routes = ReflectionHelpers.getStaticField(
                Class.forName("com.alibaba.android.arouter.core.Warehouse"), "routes");
        routes.put(ROOM, RouteMeta.build(RouteType.ACTIVITY, Room.class, ROOM, "onlineclass", null, -1, Integer.MIN_VALUE));

        // course 880003's lesson starts in five minutes, inside the ten-minute entry window
        InteractivePictureBookHomepageActivity screen = IntensiveHomepage.open(host, 880003L);
        RecyclerView list = screen.findViewById(R.id.intensive_rv_appointment);
        host.waitUntil(15000, () -> list.getChildCount() == 2
                && "Unit 1 The Little Red Hen".equals(String.valueOf(((TextView) list.getChildAt(1).findViewById(R.id.S0)).getText())));
        list.getChildAt(1).findViewById(R.id.m0).performClick();

        host.waitUntil(30000, () -> host.topActivity() instanceof Room);
        assertTrue(ShadowLogisticsCenter.asked.toString(), host.topActivity() instanceof Room);
        Intent opened = host.topActivity().getIntent();
        assertEquals("interactive", opened.getStringExtra("project_name"));
        File page = new File(opened.getStringExtra("project_path"));
        assertTrue(page.getPath(), page.getPath().endsWith("/interactive/1/rtc/interactive/index.html") && page.isFile());
        // the server's lesson and room of the booked time, the booked courseware and course
        assertEquals(6000009L, opened.getLongExtra("lessonId", 0));
        assertEquals(7000009L, opened.getLongExtra("roomId", 0));
        assertEquals(92001L, opened.getLongExtra("cid", 0));
        assertEquals(880003L, opened.getLongExtra("kid", 0));
    }
}
