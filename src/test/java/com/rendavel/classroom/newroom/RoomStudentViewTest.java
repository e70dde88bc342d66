package com.rendavel.classroom.newroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.chat.message.incallmessage.ClassRoomChatFragment;
import com.obvalia.log.Param;
import com.obvalia.utils.dialog.BYDialog;
import com.rendavel.classroom.newroom.courseware.MyCoursewareFragment;
import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.rtc.EngineTestBase;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.host.StartHost;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import io.agora.rtc2.RtcEngine;

/**
 * The student's side of the 1v1 room, through the room's own bridge handlers as the page calls them:
 * the page's user list names the teacher and the signed-in student (classroom.setInitViewInfo), the join
 * (classroom.joinRoom) binds the student's own view to the engine as its local video; the page's "my courseware"
 * (classroom.openMyCourseware) shows the panel in the room, and back closes it, answering the page with no pick;
 * the page's camera switch for the student (classroom.setVideoStatus) pauses and resumes the local video; the page's
 * countdown (classroom.progressalert) shows in the room and closes itself when its time is up; the page's
 * chat panel (classroom.setLessonInfo, classroom.openIMPanel) shows the lesson's class chat in the room.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class RoomStudentViewTest extends EngineTestBase {

    @Test
    public void theStudentsViewCoursewareCameraCountdownAndChatGoThroughTheRoom() throws Exception {
        assertTrue(host.startSignedIn());
        ARouter.getInstance().build("/onlineclass/classroom/1v1").withInt("classroomVersion", 0)
                .withLong("roomId", ROOM).withLong("lessonId", 6000003L).withLong("orderid", 0L)
                .withBoolean("parent", true).withString("project_name", "class")
                .withString("project_path", "rtc/class/index.html").navigation(host.topActivity(), 110);
        host.waitUntil(30000, () -> host.topActivity() instanceof ClassRoomPortraitActivity);
        ClassRoomPortraitActivity room = (ClassRoomPortraitActivity) host.topActivity();
        long self = room.selfUserId;
        Map<?, ?> handlers = room.webView.getWebBridge().getHandlerMap();

        // 1. the student's own view: made from the page's list and bound as the engine's local video
        call(handlers, "setInitViewInfo", "{\"userView\":[" + user(TEACHER, 0) + "," + user(self, 0.7) + "]}");
        call(handlers, "joinRoom", "{\"roomid\":" + ROOM + ",\"vendor\":2,\"bitrate\":500,\"key\":\"rtc-app-id\","
                + "\"uid\":" + self + "}");
        assertTrue(results.toString(), runUntil(() -> results.contains("joinRoom ok")));
        ClassRoomUserView mine = room.userViews.get(self);
        View local = room.renderViews.get(self);
        assertNotNull(room.userViews.toString(), mine);
        assertNotSame(room.renderViews.get(TEACHER), local);
        assertSame(local, mine.videoView);
        assertSame(local, room.rtcEngine.getLocalView());

        // 2. the courseware panel: shown in the room; back closes it and answers the page with no pick
        call(handlers, "openMyCourseware", "{\"count\":3}");
        assertTrue(runUntil(() -> shown(room, MyCoursewareFragment.class) != null));
        room.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(results.toString(), runUntil(() -> results.contains("openMyCourseware ok {\"images\":[]}")));
        assertTrue(runUntil(() -> shown(room, MyCoursewareFragment.class) == null));
        assertFalse(room.isFinishing());

        // 3. the page's camera switch for the student: the room keeps the camera paused and mutes the local video
        call(handlers, "setVideoStatus", "{\"uid\":" + self + ",\"videoStatus\":0}");
        assertTrue(results.toString(), results.contains("setVideoStatus ok"));
        assertTrue(room.isCameraDisabled());
        Object sdk = ReflectionHelpers.getStaticField(RtcEngine.class, "instance");
        assertEquals(true, ReflectionHelpers.getField(sdk, "localVideoMuted"));
        results.clear();
        call(handlers, "setVideoStatus", "{\"uid\":" + self + ",\"videoStatus\":1}");
        assertTrue(results.toString(), results.contains("setVideoStatus ok"));
        assertFalse(room.isCameraDisabled());
        assertEquals(false, ReflectionHelpers.getField(sdk, "localVideoMuted"));

        // 4. the room's countdown (classroom.progressalert: /classroom/class/progress/dialog): the page's text shows,
        // and the dialog closes itself when its time runs out
        ((Handler) handlers.get("classroom.progressalert")).handle(Param.fromJson(new JSONObject(
                "{\"title\":\"Break\",\"content\":\"Back in 2 seconds\",\"countDownTime\":2}")), null);
        assertTrue(runUntil(() -> shown(room, BYDialog.class) != null && shown(room, BYDialog.class).getView() != null));
        assertTrue(StartHost.shownTexts(shown(room, BYDialog.class).getView()).contains("Back in 2 seconds"));
        assertTrue(runUntil(() -> shown(room, BYDialog.class) == null));

        // 5. the in-class chat panel: the page's lesson names its class group, and openIMPanel shows the chat in the
        // room (through the message group's route table)
        call(handlers, "setLessonInfo", "{\"dialogId\":8000003,\"lessonTitle\":\"Level 2 Unit 4\"}");
        call(handlers, "openIMPanel", "{}");
        assertTrue(results.toString(), results.contains("openIMPanel ok"));
        assertTrue(runUntil(() -> shown(room, ClassRoomChatFragment.class) != null));
    }

    private static String user(long id, double x) {
        return "{\"user\":{\"id\":" + id + ",\"name\":\"U" + id + "\"},\"location\":{\"x\":" + x
                + ",\"y\":0,\"width\":0.3,\"height\":0.3}}";
    }

    /** The room's added fragment of the given type (a dialog, the courseware panel, the chat panel), or null. */
    private static Fragment shown(ClassRoomPortraitActivity room, Class<?> type) {
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    private void call(Map<?, ?> handlers, String name, String json) throws Exception {
        ((Handler) handlers.get("classroom." + name)).handle(Param.fromJson(new JSONObject(json)), new Callback() {
            @Override public void succeed(Param data) {
                results.add(name + " ok" + (data == null ? "" : " " + data.toJson()));
            }
            @Override public void fail(Error error) { results.add(name + " failed " + error); }
        });
    }
}
