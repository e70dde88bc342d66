package com.rendavel.classroom.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.rtc.rtc.RTCEngineFactory;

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

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import standin.apiserver.ApiServer;

/**
 * Entering a booked ordinary-class lesson from the start: the classroom builder's route
 * (/classroom/service/classroom/builder) fetches the lesson's detail from the server, opens the old
 * classroom (ClassRoomActivity), which enters the lesson's room and joins its channel through the Agora
 * engine; back asks before leaving (the exit dialog); confirmed, the room closes and the classroom service
 * (/classroom/service/classroom) reports the student's leave (/ugc/curriculum/leave/class/student).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class OldClassroomEnterTest {
    private ApiServer server;
    private final StartHost host = new StartHost();

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBookedLessonEntersTheRoomFromTheBuilderRouteAndBackAsksBeforeLeaving() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        assertTrue(host.startSignedIn());

        Param param = new Param();
        param.put("lessonId", 6000003L);
        param.put("courseType", 2); // an ordinary class
        RouterConstants.INSTANCE.openRoute(host.topActivity(), "/classroom/service/classroom/builder", param);

        ClassRoomActivity room = host.waitFor(ClassRoomActivity.class, 30000);
        assertNotNull(host.screen(), room);
        host.waitUntil(30000, () -> RTCEngineFactory.getInstance().getAgoraEngine().getJoinState() == JoinRoomState.JOINED);
        assertEquals(JoinRoomState.JOINED, RTCEngineFactory.getInstance().getAgoraEngine().getJoinState());

        room.getOnBackPressedDispatcher().onBackPressed();
        host.run(500);
        assertTrue(SDAlertDlg.isDialogShowing(room));

        // confirmed, the room closes and the classroom service's leaving handler (/classroom/service/classroom)
        // reports the student's leave of the lesson to the server
        room.findViewById(com.rendavel.baselib.R.id.bn_confirm).performClick();
        host.waitUntil(15000, () -> server.lastPosted("/ugc/curriculum/leave/class/student") != null);
        assertEquals(6000003L, server.lastPosted("/ugc/curriculum/leave/class/student").get("lessonid").getAsLong());
        assertTrue(room.isFinishing());
    }
}
