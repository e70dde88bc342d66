package com.rendavel.classroom.newroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.rtc.EngineTestBase;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;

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
 * The landscape 1v1 room, entered from a lesson's offline-package link: signed in, camera and microphone
 * allowed, the settings' classroom-orientation switch on (the stored default ClassroomType reads); the link
 * (palfishoffline://class/...) goes to the classroom's offline-package service (/classroom/service/open/offline/package,
 * OpenRouteMapping), which hands the lesson and room to ClassroomRouter (type 0): the `class` package is fetched and
 * the entering chain picks /onlineclass/classroom/1v1_landscape; the landscape room opens with the lesson's extras and
 * joins the lesson's channel as the portrait room does.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class RoomLandscapeTest extends EngineTestBase {

    @Test
    public void anOfflinePackageLinkWithTheOrientationSwitchOnOpensTheLandscapeRoomWhichJoins() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        assertTrue(host.startSignedIn());
        // written before the route reads it (the plain put writes in the background)
        AppKeyValueStore.putBoolean("class_room_orientation_default_open", true, true);
        RouterConstants.INSTANCE.openRoute(host.topActivity(),
                "palfishoffline://class/rtc/class/index.html?lessonid=6000003&roomid=7000003", new Param());
        host.waitUntil(30000, () -> host.topActivity() instanceof ClassRoomLandscapeActivity);
        assertTrue(ShadowLogisticsCenter.asked.toString(),
                ShadowLogisticsCenter.asked.contains("/classroom/service/open/offline/package"));
        assertTrue(String.valueOf(host.topActivity()), host.topActivity() instanceof ClassRoomLandscapeActivity);
        ClassRoomLandscapeActivity room = (ClassRoomLandscapeActivity) host.topActivity();
        assertEquals("class", room.getIntent().getStringExtra("project_name"));
        assertEquals(6000003L, room.getIntent().getLongExtra("lessonId", 0));
        assertEquals(7000003L, room.getIntent().getLongExtra("roomId", 0));

        room.joinRoom(new JoinRoomParams(ROOM, 2, 500, "rtc-app-id", false, false, STUDENT), new Callback() {
            @Override public void succeed(Param data) { results.add("join ok"); }
            @Override public void fail(Error error) { results.add("join failed " + error); }
        });
        assertTrue(results.toString(), runUntil(() -> results.contains("join ok")));
        assertEquals(JoinRoomState.JOINED, room.rtcEngine.getJoinState());
    }
}
