package com.rendavel.rtc.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceView;

import com.obvalia.log.Param;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.RTCEventHandler;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import standin.apiserver.ApiServer;

/**
 * After a signed-in start, the engine factory gets the Zego engine (type 3) from its provider's route; the engine
 * logs into the lesson's room and publishes the student's stream (its audio captured from the microphone), the teacher's stream coming into the room is
 * reported through the engine's event handlers and its end through the data callback, and leaving the room ends the
 * session (the state goes back to idle).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ZegoEngineProviderTest {
    private static final long STUDENT = 1001L;
    private static final long TEACHER = 2002L;
    private static final long ROOM = 5005L;

    private ApiServer server;
    private final StartHost host = new StartHost();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final AtomicInteger microphoneReads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean runUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            host.run(100);
        }
        return done.getAsBoolean();
    }

    private RtcCallback result(String name) {
        return new RtcCallback() {
            @Override
            public void onSuccess(Param param) {
                results.add(name + " ok");
            }

            @Override
            public void onError(String domain, String message, int code) {
                results.add(name + " " + code + " " + message);
            }
        };
    }

    @Test
    public void theZegoEngineJoinsSeesTheTeacherComeAndGoAndLeavesTheRoom() {
        assertTrue(host.startSignedIn());
        Activity activity = host.topActivity();

        RTCEngine engine = RTCEngineFactory.getInstance().getEngine(3);
        assertTrue(ShadowLogisticsCenter.asked.contains("/zego/rtc/engine/provider"));
        assertTrue(String.valueOf(engine), engine instanceof RTCEngineZego);
        assertEquals("zego", engine.getEngineDesc().type);

        engine.addEventHandler(new Recorder());
        // the microphone on Robolectric's AudioRecord shadow, read in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                microphoneReads.incrementAndGet();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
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
        assertEquals(0, engine.muteLocalAudio(false));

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

    private class Recorder implements RTCEventHandler {
        @Override public void onJoinRoom() { events.add("joined"); }
        @Override public void onPeerEnter(long peerId) { events.add("peer " + peerId); }
        @Override public void onLeaveRoom() { events.add("left"); }
        @Override public void onAudioQuality(long uid, int quality, short delay, short lost) {}
        @Override public void onNetworkQuality(long uid, long roomId, int upStream, int downStream) {}
        @Override public void onError(boolean isFatal, int errorCode, String errorMsg) { events.add("error " + errorCode); }
        @Override public void onFirstLocalVideoFrame(int width, int height) {}
        @Override public void onAudioMixingFinished() {}
        @Override public void onRemoteVideoStarted(long peerId, int width, int height) {}
        @Override public void onVideoSizeChanged(long uid, int width, int height) {}
        @Override public void onRemoteVideoStats(long uid, int delay, int lost, int receivedBitrate) {}
        @Override public void onLocalVideoStats(int sentBitrate, int sentFrameRate) {}
    }
}
