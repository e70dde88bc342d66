package com.rendavel.classroom.newroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvalia.log.Param;
import com.rendavel.classroom.base.bridge.callback.JoinRoomParams;
import com.rendavel.classroom.newroom.controller.NewRoomRtcJoinController;
import com.rendavel.rtc.EngineTestBase;
import com.rendavel.rtc.agora.RTCEngineAgora;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEventHandler;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import io.agora.rtc2.RtcEngine;

/**
 * The 1v1 room's join step (NewRoomRtcJoinController, as the room runs it when its page asks classroom.joinRoom) over
 * the RTC layer: signed in, the engine comes from the Agora provider's route, joins the lesson's channel and answers
 * the page; the teacher who comes into the channel is reported to the room. The room itself (ClassRoomNewActivity)
 * does not compile yet (notes/rooms.md): a plain room screen that handles the engine's events stands in its place.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class RoomJoinTest extends EngineTestBase {
    static final List<String> roomEvents = new CopyOnWriteArrayList<>();

    @Test
    public void theRoomJoinsTheLessonChannelAndSeesTheTeacherCome() {
        assertTrue(host.startSignedIn());
        Room room = Robolectric.buildActivity(Room.class).setup().get();
        RTCEngine[] bound = new RTCEngine[1];
        // what the page hands classroom.joinRoom: room id, vendor 2 (Agora), bitrate, key, preview, watch mode, uid
        JoinRoomParams page = new JoinRoomParams(ROOM, 2, 500, "rtc-app-id", false, false, STUDENT);
        NewRoomRtcJoinController.joinRoom(new NewRoomRtcJoinController.Params(room, page, new Callback() {
            @Override public void succeed(Param data) { results.add("join ok"); }
            @Override public void fail(Error error) { results.add("join failed " + error); }
        }, new NewRoomRtcJoinController.RuntimeParams(0L, STUDENT, "s" + STUDENT, null, null),
                new NewRoomRtcJoinController.Actions() {
                    @Override public void beforeJoinRoom() {}
                    @Override public void bindEngine(RTCEngine engine) { bound[0] = engine; }
                    @Override public void storeOptions(RtcEngineOptions options) {}
                    @Override public void overrideRoomId(long roomId) {}
                    @Override public boolean isVendorSupported(int vendor) { return false; }
                    @Override public boolean isLandscape() { return false; }
                    @Override public int getJoinAttempt() { return 0; }
                    @Override public void clearJoinState() {}
                    @Override public void applyEngine(RTCEngine engine, RtcEngineOptions options) {}
                    @Override public void setSuperviseMode2(boolean superviseMode) {}
                    @Override public boolean shouldStartPreview() { return true; }
                }));

        assertTrue(ShadowLogisticsCenter.asked.contains("/agora/rtc/engine/provider"));
        assertTrue(String.valueOf(bound[0]), bound[0] instanceof RTCEngineAgora);
        assertTrue(results.toString(), runUntil(() -> results.contains("join ok")));
        assertEquals(JoinRoomState.JOINED, bound[0].getJoinState());
        assertTrue(roomEvents.contains("joined"));

        // the room's video setup (NewRoomVideoSetupController) makes the teacher's view and binds it to the engine
        bound[0].setRemoteView(bound[0].createRenderView(false, false), TEACHER);
        RtcEngine.remoteUserJoins(String.valueOf(ROOM), (int) TEACHER);
        assertTrue(roomEvents.toString(), runUntil(() -> roomEvents.contains("peer " + TEACHER)));
    }

    /** The room screen's part as the engine's event handler (the join step adds the room as one). */
    public static class Room extends Activity implements RTCEventHandler {
        @Override public void onJoinRoom() { roomEvents.add("joined"); }
        @Override public void onPeerEnter(long peerId) { roomEvents.add("peer " + peerId); }
        @Override public void onLeaveRoom() { roomEvents.add("left"); }
        @Override public void onAudioQuality(long uid, int quality, short delay, short lost) {}
        @Override public void onNetworkQuality(long uid, long roomId, int upStream, int downStream) {}
        @Override public void onError(boolean isFatal, int errorCode, String errorMsg) { roomEvents.add("error " + errorCode); }
        @Override public void onFirstLocalVideoFrame(int width, int height) {}
        @Override public void onAudioMixingFinished() {}
        @Override public void onRemoteVideoStarted(long peerId, int width, int height) {}
        @Override public void onVideoSizeChanged(long uid, int width, int height) {}
        @Override public void onRemoteVideoStats(long uid, int delay, int lost, int receivedBitrate) {}
        @Override public void onLocalVideoStats(int sentBitrate, int sentFrameRate) {}
    }
}
