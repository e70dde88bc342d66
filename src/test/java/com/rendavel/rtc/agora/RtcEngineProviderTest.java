package com.rendavel.rtc.agora;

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
 * After a signed-in start, the engine factory gets the Agora engine from its provider's route; the engine
 * joins a lesson's channel (its audio captured from the microphone, which muting stops), the teacher who comes into
 * the channel is reported through the engine's event handlers and the teacher's going through the data callback, and
 * leaving the channel ends the session (the state goes back to idle).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class RtcEngineProviderTest extends EngineTestBase {
    @Test
    public void theAgoraEngineJoinsSeesTheTeacherComeAndGoAndLeavesTheChannel() throws Exception {
        assertTrue(host.startSignedIn());
        Activity activity = host.topActivity();

        RTCEngine engine = RTCEngineFactory.getInstance().getCurrentEngine();
        assertTrue(ShadowLogisticsCenter.asked.contains("/agora/rtc/engine/provider"));
        assertTrue(String.valueOf(engine), engine instanceof RTCEngineAgora);
        assertEquals("agora", engine.getEngineDesc().type);

        engine.addEventHandler(new Recorder());
        engine.setChannelId("rtc-app-id");
        boolean[] initialized = new boolean[1];
        listenToMicrophone();
        engine.initEngine(new RtcEngineOptions.Builder(activity, 2).setUserId(STUDENT).setRoomId(ROOM)
                .setEnableExternalAudioCapture(true)
                .setDataCollectedCallback((name, code, p) -> reports.add(name + " " + code + " " + p))
                .build(), ok -> initialized[0] = ok);
        assertTrue(initialized[0]);
        // the classroom shows the teacher's video in its own view
        engine.setRemoteView(new SurfaceView(activity), TEACHER);

        engine.joinRoomWithOptions(new JoinRoomOptions.Builder().setUserId(STUDENT).setRoomId(ROOM)
                .setRoomKey("token").setStreamId("s1001").setPreview(false).build(), result("join"));
        assertTrue(results.toString(), runUntil(() -> results.contains("join ok")));
        assertEquals(JoinRoomState.JOINED, engine.getJoinState());
        assertTrue(events.contains("joined"));
        // the student's audio is captured from the microphone through the app's audio source
        assertTrue(runUntil(() -> microphoneReads.get() > 0));
        assertMutingStopsTheMicrophone(engine);

        // the teacher comes into the lesson's channel
        RtcEngine.remoteUserJoins(String.valueOf(ROOM), (int) TEACHER);
        assertTrue(events.toString(), runUntil(() -> events.contains("peer " + TEACHER)));
        // the teacher goes: reported through the data callback
        RtcEngine.remoteUserLeaves(String.valueOf(ROOM), (int) TEACHER);
        assertTrue(reports.toString(), runUntil(() -> reports.stream()
                .anyMatch(r -> r.startsWith("agora 8026") && r.contains(String.valueOf(TEACHER)))));

        engine.leaveRoom(ROOM, result("leave"));
        assertTrue(results.toString(), runUntil(() -> results.contains("leave ok")));
        assertTrue(events.contains("left"));
        assertEquals(JoinRoomState.IDLE, engine.getJoinState());

        // once left, a second leave is refused
        engine.leaveRoom(ROOM, result("again"));
        assertTrue(results.toString(), results.contains("again -1 leave room at wrong state"));
    }
}
