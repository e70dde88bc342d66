package com.rendavel.classroom.newroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.router.ClassroomType;
import com.rendavel.classroom.widgets.PictureBookUserView;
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
 * The picture-book room: signed in, the route of classroom type 2 opened with the extras the entering
 * chain gives (ClassroomEntrance, type 2); the page lists its users and joins (classroom.setInitViewInfo and
 * classroom.joinRoom, called on the room as the bridge's handlers call them): the room joins the lesson's channel
 * through the Agora stand-in with the teacher's tile holding the teacher's video view; the teacher comes in and the
 * page's setVideoInfo shows the teacher's video. The route comes
 * from the rooms' table (ARouter$$Group$$onlineclass).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class PicBookRoomTest extends EngineTestBase {

    @Test
    public void thePicBookRoomJoinsAndShowsTheTeacherWhenTheTeacherComesIn() throws Exception {
        assertTrue(host.startSignedIn());
        String route = ClassroomType.getRoutePath(2, false);
        assertEquals("/onlineclass/classroom/pic", route);
        ARouter.getInstance().build(route).withString("project_path", "file:///data/interactive/index.html")
                .withString("project_name", "interactive").withLong("lessonId", 6000003L).withLong("roomId", ROOM)
                .withLong("cid", 7L).withLong("kid", 8L).withLong("start_time", 0L).withInt("intensiveType", 0)
                .navigation(host.topActivity());
        host.waitUntil(30000, () -> host.topActivity() instanceof ClassRoomPicBookActivity);
        ClassRoomPicBookActivity room = (ClassRoomPicBookActivity) host.topActivity();
        assertNotNull(String.valueOf(host.topActivity()), room);

        // the page's user list, then its join (room, vendor 2 = Agora, bitrate, key, preview, watch mode, uid)
        assertEquals(0, room.getUserVideoState(new JSONObject("{\"userView\":[{\"user\":{\"id\":" + TEACHER
                + ",\"name\":\"T\"},\"nickName\":\"Teacher\",\"showName\":true,\"showUserView\":true,"
                + "\"location\":{\"left\":20,\"top\":20,\"width\":200,\"height\":150}}]}")));
        room.joinRoom(new JoinRoomParams(ROOM, 2, 500, "rtc-app-id", false, false, STUDENT), new Callback() {
            @Override public void succeed(Param data) { results.add("join ok"); }
            @Override public void fail(Error error) { results.add("join failed " + error); }
        });
        assertTrue(results.toString(), runUntil(() -> results.contains("join ok")));
        assertTrue(String.valueOf(room.rtcEngine), room.rtcEngine instanceof RTCEngineAgora);
        assertEquals(JoinRoomState.JOINED, room.rtcEngine.getJoinState());

        // the teacher's tile in the room, holding the video view bound to the engine as the teacher's, hidden
        PictureBookUserView teacherView = null;
        for (int i = 0; i < room.container.getChildCount(); i++) {
            View child = room.container.getChildAt(i);
            if (child instanceof PictureBookUserView
                    && ((PictureBookUserView) child).getUserInfo().getId() == TEACHER) {
                teacherView = (PictureBookUserView) child;
            }
        }
        assertNotNull(teacherView);
        View video = room.renderViews.get(TEACHER);
        assertSame(teacherView, video.getParent());
        assertEquals(View.GONE, video.getVisibility());

        // the teacher comes in; the page shows the teacher's video (classroom.setVideoInfo)
        RtcEngine.remoteUserJoins(String.valueOf(ROOM), (int) TEACHER);
        host.waitUntil(1000, () -> false);
        room.onUserVideoUpdated(new JSONObject("{\"uid\":" + TEACHER + ",\"online\":true,\"videoStatus\":1}"));
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, teacherView.getVisibility());
    }
}
