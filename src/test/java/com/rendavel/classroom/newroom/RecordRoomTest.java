/*
 * Drives the record room under Robolectric, using the host, results list, ids and runUntil that
 * EngineTestBase provides. The single test signs in, routes to the room and checks that it answers
 * view type 0 for the teacher's stream. It then joins and checks the engine type, the join state
 * and the teacher's render view. Last, it sets the panel title twice and reads the hint from the
 * latest popup window. The user view request comes before joinRoom, so the teacher's view exists
 * when the join binds it.
 */
package com.rendavel.classroom.newroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.log.Param;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.router.ClassroomType;
import com.rendavel.rtc.EngineTestBase;
import com.rendavel.rtc.agora.RTCEngineAgora;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;


import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

/**
 * The record room: signed in, the route of classroom type 4 opened with the extras the entering chain
 * gives; the page asks a user view for the teacher (classroom.getUserViewType), then classroom.joinRoom: the room
 * picks the engine of the page's vendor, sets it up, binds the teacher's view and joins through the Agora stand-in.
 * The page's input panel shows the tip of its latest request.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class RecordRoomTest extends EngineTestBase {

    @Test
    public void theRecordRoomJoinsWithTheTeachersView() throws Exception {
        assertTrue(host.startSignedIn());
        // Classroom type 4 must map to the record room's route; the assertion pins this before
        // navigating.
        String route = ClassroomType.getRoutePath(4, false);
        assertEquals("/onlineclass/classroom/record", route);
        // The extras give the course, room, lesson and kid, a rewId of 0, no playback, and the
        // recording package's page as a relative path.
        ARouter.getInstance().build(route).withLong("cid", 7L).withLong("roomId", ROOM).withLong("lessonId", 6000003L)
                .withLong("kid", 5L).withLong("rewId", 0L).withBoolean("playback", false)
                .withString("project_name", "recording").withString("project_path", "rtc/recording/index.html")
                .navigation(host.topActivity());
        // Polls up to 30 s; if the room never opens, the next assertion's message names whatever
        // activity is on top instead.
        host.waitUntil(30000, () -> host.topActivity() instanceof ClassRoomRecordActivity);
        assertTrue(String.valueOf(host.topActivity()), host.topActivity() instanceof ClassRoomRecordActivity);
        ClassRoomRecordActivity room = (ClassRoomRecordActivity) host.topActivity();

        // The teacher's entry carries the teacher's uid, a stream id made of "s" plus that uid,
        // and a layout box; the room answers 0 for it.
        assertEquals(0, room.getUserViewType(new JSONObject("{\"uid\":" + TEACHER + ",\"streamID\":\"s" + TEACHER
                + "\",\"location\":{\"width\":120,\"height\":90,\"left\":10,\"top\":10}}")));
        // Joins with the room id, vendor 2, bitrate 500, an app key, no preview, no watch mode and
        // the student's uid. The callback records the outcome in results so that runUntil can wait
        // for it.
        room.joinRoom(new JoinRoomParams(ROOM, 2, 500, "rtc-app-id", false, false, STUDENT), new Callback() {
            @Override public void succeed(Param data) { results.add("join ok"); }
            @Override public void fail(Error error) { results.add("join failed " + error); }
        });
        assertTrue(results.toString(), runUntil(() -> results.contains("join ok")));
        assertTrue(String.valueOf(room.rtcEngine), room.rtcEngine instanceof RTCEngineAgora);
        assertEquals(JoinRoomState.JOINED, room.rtcEngine.getJoinState());
        // renderViews is keyed by uid, so an entry under TEACHER shows the join bound the
        // teacher's view.
        assertNotNull(room.renderViews.toString(), room.renderViews.get(TEACHER));

        // Two titles are set in a row; the hint read afterwards must equal the second, so only the
        // latest request shows.
        room.setPanelTitle("Type your answer");
        room.setPanelTitle("Type the word you hear");
        // Reads the EditText from the most recently shown popup, the page's input panel, whose
        // hint carries the panel title.
        EditText input = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(com.rendavel.classroom.R.id.z);
        assertEquals("Type the word you hear", String.valueOf(input.getHint()));
    }
}
