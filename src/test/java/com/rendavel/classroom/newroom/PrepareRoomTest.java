package com.rendavel.classroom.newroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.obvalia.router.Route;
import com.rendavel.rtc.EngineTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;


import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

/**
 * The prepare room: signed in, the classroom's deep link /prepareclass/enter (registered at start-up by
 * ClassroomModule) hands its query to the classroom service, which fetches the `recording` offline package from the
 * server and opens the room of classroom type 6; the room loads the package's page with the link's query.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PrepareRoomTest extends EngineTestBase {
    private static final String ROUTE = "/onlineclass/classroom/prepare";

    @Test
    public void theDeepLinkOpensThePrepareRoomWithItsPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        assertTrue(host.startSignedIn());
        // a recording-class link whose lesson id is not a number is declined, not a crash
        assertFalse(Route.instance().open(host.topActivity(), "/recordingclass/enter?lessonid=abc&roomid=7"));

        String query = "?kid=5&secid=9&roomid=7000003&prepareStatus=1";
        assertTrue(Route.instance().open(host.topActivity(), "/prepareclass/enter" + query));
        host.waitUntil(30000, () -> host.topActivity() instanceof ClassRoomPrepareActivity);
        assertTrue(ShadowLogisticsCenter.asked.toString(), host.topActivity() instanceof ClassRoomPrepareActivity);
        ClassRoomPrepareActivity room = (ClassRoomPrepareActivity) host.topActivity();
        assertEquals("recording", room.getIntent().getStringExtra("project_name"));
        assertTrue(runUntil(() -> HomeworkRoomTest.platformWebView(room.webView) != null
                && shadowOf(HomeworkRoomTest.platformWebView(room.webView)).getLastLoadedUrl() != null));
        String loaded = shadowOf(HomeworkRoomTest.platformWebView(room.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file:/") && loaded.endsWith("/recording/1/rtc/recording/index.html" + query));
    }
}
