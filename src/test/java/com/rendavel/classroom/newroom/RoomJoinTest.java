package com.rendavel.classroom.newroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.rtc.EngineTestBase;
import com.rendavel.rtc.agora.RTCEngineAgora;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;


import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import io.agora.rtc2.RtcEngine;

/**
 * The 1v1 room: signed in, /onlineclass/classroom/1v1 opened with the extras the entering chain gives
 * (EnterLessonParentCheckTest); the room's page lays out its users and asks classroom.joinRoom (the bridge's
 * RoomCallback calls, made here on the room as the page's handlers make them): the room joins the lesson's channel
 * through the Agora provider and stand-in, binds the teacher's view, the teacher comes in; back leaves the room.
 * The route comes from the rooms' table (ARouter$$Group$$onlineclass).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class RoomJoinTest extends EngineTestBase {
    private static final String ROUTE = "/onlineclass/classroom/1v1";

    @Test
    public void theRoomJoinsTheLessonChannelShowsTheTeacherAndLeaves() throws Exception {
        assertTrue(host.startSignedIn());
        ARouter.getInstance().build(ROUTE).withInt("classroomVersion", 0).withLong("roomId", ROOM)
                .withLong("lessonId", 6000003L).withLong("orderid", 0L).withBoolean("parent", true)
                .withString("project_name", "class").withString("project_path", "rtc/class/index.html")
                .navigation(host.topActivity(), 110);
        host.waitUntil(30000, () -> host.topActivity() instanceof ClassRoomPortraitActivity);
        ClassRoomPortraitActivity room = (ClassRoomPortraitActivity) host.topActivity();
        assertNotNull(String.valueOf(host.topActivity()), room);

        // the page's user list (classroom.initUserVideo), then its join (classroom.joinRoom: room, vendor 2 = Agora,
        // bitrate, key, preview, watch mode, uid)
        room.getUserVideoState(new JSONObject("{\"userView\":[{\"user\":{\"id\":" + TEACHER + ",\"name\":\"T\"},"
                + "\"location\":{\"x\":0,\"y\":0,\"width\":0.3,\"height\":0.3}}]}"));
        room.joinRoom(new JoinRoomParams(ROOM, 2, 500, "rtc-app-id", false, false, STUDENT), new Callback() {
            @Override public void succeed(Param data) { results.add("join ok"); }
            @Override public void fail(Error error) { results.add("join failed " + error); }
        });
        assertTrue(ShadowLogisticsCenter.asked.contains("/agora/rtc/engine/provider"));
        assertTrue(results.toString(), runUntil(() -> results.contains("join ok")));
        assertTrue(String.valueOf(room.rtcEngine), room.rtcEngine instanceof RTCEngineAgora);
        assertEquals(JoinRoomState.JOINED, room.rtcEngine.getJoinState());

        // the teacher's view: made from the page's list, its video view bound to the engine as the teacher's
        ClassRoomUserView teacherView = room.userViews.get(TEACHER);
        assertNotNull(room.userViews.toString(), teacherView);
        View video = room.renderViews.get(TEACHER);
        assertNotNull(room.renderViews.toString(), video);
        RtcEngine.remoteUserJoins(String.valueOf(ROOM), (int) TEACHER);
        host.waitUntil(1000, () -> false);
        assertEquals(JoinRoomState.JOINED, room.rtcEngine.getJoinState());

        // back, with the page answering nothing: the room closes
        room.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(runUntil(room::isFinishing));
    }
}
