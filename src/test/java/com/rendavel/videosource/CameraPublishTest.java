package com.rendavel.videosource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import androidx.fragment.app.FragmentActivity;

import com.rendavel.rtc.EngineTestBase;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.classroom.newroom.controller.BaseVideoSourceController;
import com.rendavel.face.interfaces.IFaceRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;

/**
 * After a signed-in start, the Agora engine from its provider joins a lesson's channel in the app's own camera mode and
 * publishes the local camera as the room starts it (BaseVideoSourceController, the room's camera start and close): the
 * app's video source, with the engine as its consumer, asks for a Camera2 engine, which finds no front camera on the device, falls back to Camera1, which opens the front camera on
 * Robolectric's camera shadow and starts its preview; a preview frame goes through the source to the engine, which
 * pushes it to the SDK (reported back as the first local frame); closing the room's camera releases it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = {ShadowLogisticsCenter.class, CameraPublishTest.DeviceCamera.class},
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CameraPublishTest extends EngineTestBase {
    @Test
    public void theRoomsVideoSourceOpensTheFrontCameraAndTheEnginePublishesItsFrames() {
        assertTrue(host.startSignedIn());
        Activity activity = host.topActivity();

        RTCEngine engine = RTCEngineFactory.getInstance().getCurrentEngine();
        engine.addEventHandler(new Recorder());
        engine.setChannelId("rtc-app-id");
        RtcEngineOptions options = new RtcEngineOptions.Builder(activity, 2).setUserId(STUDENT).setRoomId(ROOM)
                .setUseRendaVelCameraEngine(true).build();
        engine.initEngine(options, ok -> { });
        engine.joinRoomWithOptions(new JoinRoomOptions.Builder().setUserId(STUDENT).setRoomId(ROOM)
                .setRoomKey("token").setPreview(false).build(), result("join"));
        assertTrue(results.toString(), runUntil(() -> results.contains("join ok")));

        // the device: the camera permission granted, one front camera, on the Camera1 interface only
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        // the room's camera start (ClassRoomBaseActivity.startVideoSource), the source kept as the room keeps it
        BaseVideoSource[] kept = new BaseVideoSource[1];
        BaseVideoSourceController.VideoSourceState state = new BaseVideoSourceController.VideoSourceState() {
            @Override public BaseVideoSource getVideoSource() { return kept[0]; }
            @Override public void setVideoSource(BaseVideoSource videoSource) { kept[0] = videoSource; }
            @Override public IFaceRender getFaceRender() { return null; }
            @Override public void setFaceRender(IFaceRender faceRender) { }
        };
        BaseVideoSourceController.startOrUpdateCamera(new BaseVideoSourceController.VideoSourceParams(
                (FragmentActivity) activity, state, options, engine, STUDENT, error -> results.add("camera " + error),
                (width, height) -> results.add("source frame " + width + "x" + height)));
        assertTrue(results.toString(), runUntil(() -> DeviceCamera.opened != null
                && shadowOf(DeviceCamera.opened).isPreviewing()));

        shadowOf(DeviceCamera.opened).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertTrue(events.toString(), runUntil(() -> events.contains("first frame 640x480")));
        assertTrue(results.toString(), runUntil(() -> results.contains("source frame 640x480")));

        BaseVideoSourceController.closeCamera(state);
        assertTrue(runUntil(() -> shadowOf(DeviceCamera.opened).isReleased()));
    }

    /** Robolectric's camera shadow, keeping the camera that the app opens. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            opened = ShadowCamera.open(cameraId);
            return opened;
        }
    }
}
