package com.rendavel.rtc.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceView;

import com.rendavel.rtc.EngineTestBase;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

/**
 * After a signed-in start, the engine factory gets the Zego engine (type 3) from its provider's route; the engine
 * logs into the lesson's room and publishes the student's stream (its audio captured from the microphone, which muting
 * stops), the teacher's stream coming into the room is reported through the engine's event handlers and its end through
 * the data callback, and leaving the room ends the session (the state goes back to idle).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ZegoEngineProviderTest extends EngineTestBase {
    @Test
    public void theZegoEngineJoinsSeesTheTeacherComeAndGoAndLeavesTheRoom() throws Exception {
        assertTrue(host.startSignedIn());
        Activity activity = host.topActivity();

        RTCEngine engine = RTCEngineFactory.getInstance().getEngine(3);
        assertTrue(ShadowLogisticsCenter.asked.contains("/zego/rtc/engine/provider"));
        assertTrue(String.valueOf(engine), engine instanceof RTCEngineZego);
        assertEquals("zego", engine.getEngineDesc().type);

        engine.addEventHandler(new Recorder());
        listenToMicrophone();
        boolean[] initialized = new boolean[1];
        engine.initEngine(new RtcEngineOptions.Builder(activity, 3).setUserId(STUDENT).setRoomId(ROOM)
                .setVendorKey("0x01,0x2a").setEnableExternalAudioCapture(true)
                .setDataCollectedCallback((name, code, p) -> reports.add(name + " " + code + " " + p))
                .build(), ok -> initialized[0] = ok);
        assertTrue(runUntil(() -> initialized[0]));
        // the classroom shows the teacher's video in its own view
        engine.setRemoteView(new SurfaceView(activity), TEACHER);

        engine.joinRoomWithOptions(new JoinRoomOptions.Builder().setUserId(STUDENT).setRoomId(ROOM)
                .setRoomKey("token").setPreview(false).build(), result("join"));
        assertTrue(results.toString(), runUntil(() -> results.contains("join ok")));
        assertEquals(JoinRoomState.JOINED, engine.getJoinState());
        assertTrue(events.contains("joined"));
        // publishing the student's stream captures the microphone through the app's audio source
        assertTrue(runUntil(() -> microphoneReads.get() > 0));
        assertMutingStopsTheMicrophone(engine);

        // the teacher comes into the lesson's room, then goes
        ZegoLiveRoom.remoteStreamAdded(String.valueOf(ROOM), String.valueOf(TEACHER), TEACHER + "-" + ROOM);
        assertTrue(events.toString(), runUntil(() -> events.contains("peer " + TEACHER)));
        ZegoLiveRoom.remoteStreamRemoved(String.valueOf(ROOM), TEACHER + "-" + ROOM);
        assertTrue(reports.toString(), runUntil(() -> reports.stream().anyMatch(r -> r.startsWith("zego 8113"))));

        engine.leaveRoom(ROOM, result("leave"));
        assertTrue(results.toString(), runUntil(() -> results.contains("leave ok")));
        assertTrue(events.contains("left"));
        assertEquals(JoinRoomState.IDLE, engine.getJoinState());
    }
}
