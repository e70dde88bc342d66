/*
 * Creates, configures, reconfigures and stops the local camera video source and the face render
 * for a classroom page, keeping both objects in a caller-owned VideoSourceState rather than in
 * static fields. startOrUpdateCamera builds a RendavelVideoSource only when
 * useRendaVelCameraEngine() is true and none exists yet, then attaches the RTC engine as frame
 * consumer. updateCameraSource reapplies callbacks, capture params and the face render to an
 * existing source and restarts it. Configuration reads the face render from the state, so a face
 * render created later is only picked up by the next update.
 */
package com.rendavel.classroom.newroom.controller;

import androidx.fragment.app.FragmentActivity;

import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.faceunity.manager.OnFaceUnityControlManager;
import com.rendavel.classroom.newroom.calback.TrackingStatusChangeKt;
import com.rendavel.classroom.newroom.interfaces.IVideoFrameUploader;
import com.rendavel.face.interfaces.IEffectSelectListener;
import com.rendavel.face.interfaces.IFaceLogListener;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.face.interfaces.ISystemErrorListener;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.video.callback.OnFirstLocalVideoFrameCallback;
import com.rendavel.video.callback.OpenCameraFailureCallback;
import com.rendavel.video.capture.CaptureParams;
import com.rendavel.video.capture.interfaces.CameraEngine;
import com.rendavel.video.capture.interfaces.Result;
import com.rendavel.videosource.BaseVideoSource;
import com.rendavel.videosource.RendavelVideoSource;
import com.rendavel.videosource.capture.CameraFactory;
import com.rendavel.videosource.capture.CameraUtils;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.utils.AppInstanceHelper;

/**
 * 纯视频相关 helper。
 */
public final class BaseVideoSourceController {

    /**
     * Caller-held slots for the current video source and face render; the static methods read and
     * overwrite them, so they are the shared state between calls.
     */
    public interface VideoSourceState {
        BaseVideoSource getVideoSource();
        void setVideoSource(BaseVideoSource videoSource);
        IFaceRender getFaceRender();
        void setFaceRender(IFaceRender faceRender);
    }

    /**
     * Supplies the OnFaceUnityControlManager at call time; createFaceRender accepts a null result
     * but needs a non-null provider.
     */
    public interface FaceUnityProvider {
        OnFaceUnityControlManager get();
    }

    /**
     * Inputs for createFaceRender; hasOne together with an existing video source decides whether
     * that source's face render is reused.
     */
    public static final class FaceRenderParams {
        public final FragmentActivity activity;
        public final VideoSourceState state;
        public final boolean hasOne;
        public final IVideoFrameUploader videoFrameUploader;
        public final IEffectSelectListener effectSelectListener;
        public final ISystemErrorListener systemErrorListener;
        public final IFaceLogListener faceLogListener;
        public final FaceUnityProvider faceUnityProvider;

        public FaceRenderParams(FragmentActivity activity,
                                VideoSourceState state,
                                boolean hasOne,
                                IVideoFrameUploader videoFrameUploader,
                                IEffectSelectListener effectSelectListener,
                                ISystemErrorListener systemErrorListener,
                                IFaceLogListener faceLogListener,
                                FaceUnityProvider faceUnityProvider) {
            this.activity = activity;
            this.state = state;
            this.hasOne = hasOne;
            this.videoFrameUploader = videoFrameUploader;
            this.effectSelectListener = effectSelectListener;
            this.systemErrorListener = systemErrorListener;
            this.faceLogListener = faceLogListener;
            this.faceUnityProvider = faceUnityProvider;
        }
    }

    /**
     * Inputs for the camera start, update and running checks. rtcEngineOptions decides whether
     * this class manages a camera at all, and sessionId selects the setCameraVern value through
     * NewClassRoomHelper.
     */
    public static final class VideoSourceParams {
        public final FragmentActivity activity;
        public final VideoSourceState state;
        public final RtcEngineOptions rtcEngineOptions;
        public final RTCEngine engine;
        public final long sessionId;
        public final OpenCameraFailureCallback openCameraFailureCallback;
        public final OnFirstLocalVideoFrameCallback onFirstLocalVideoFrameCallback;

        public VideoSourceParams(FragmentActivity activity,
                                 VideoSourceState state,
                                 RtcEngineOptions rtcEngineOptions,
                                 RTCEngine engine,
                                 long sessionId,
                                 OpenCameraFailureCallback openCameraFailureCallback,
                                 OnFirstLocalVideoFrameCallback onFirstLocalVideoFrameCallback) {
            this.activity = activity;
            this.state = state;
            this.rtcEngineOptions = rtcEngineOptions;
            this.engine = engine;
            this.sessionId = sessionId;
            this.openCameraFailureCallback = openCameraFailureCallback;
            this.onFirstLocalVideoFrameCallback = onFirstLocalVideoFrameCallback;
        }
    }

    public interface VideoRotationAction {
        void onRotation(int rotation);
    }

    /**
     * Installs a camera engine creator only when a face render is stored and NewClassRoomHelper
     * has a face render provider; otherwise the creator is set to null. The creator prefers
     * NewClassRoomHelper.createCameraEngine for the requested facing and falls back to
     * CameraFactory.create when that returns null.
     */
    private static void setCameraEngineProvider(RendavelVideoSource videoSource, VideoSourceParams params) {
        if (params.state.getFaceRender() == null || NewClassRoomHelper.getFaceRenderProvider() == null) {
            videoSource.setCameraEngineCreator(null);
            return;
        }

        videoSource.setCameraEngineCreator(frontCamera -> {
            CameraEngine cameraEngine =
                    NewClassRoomHelper.createCameraEngine(params.activity, frontCamera);
            if (cameraEngine != null) {
                return cameraEngine;
            }

            return CameraFactory.create(params.activity, frontCamera);
        });
    }

    /**
     * Callbacks, capture params, face render and creator are all set here, and startOrUpdateCamera
     * calls this before startCameraEngine, so the first camera open already uses them.
     */
    private static void configureVideoSource(RendavelVideoSource videoSource, VideoSourceParams params) {
        videoSource.setOpenCameraFailureCallback(params.openCameraFailureCallback);
        videoSource.setFirstFrameCallback(params.onFirstLocalVideoFrameCallback);
        videoSource.setCaptureParams(buildCaptureParams(params.activity, params.sessionId));
        videoSource.setFaceRender(params.state.getFaceRender());
        setCameraEngineProvider(videoSource, params);
    }

    /**
     * Stops the engine asynchronously and logs the result, but clears the slot at once without
     * waiting for the stop, so a second call is a no-op.
     */
    public static void closeCamera(VideoSourceState videoSourceState) {
        if (videoSourceState.getVideoSource() != null) {
            videoSourceState.getVideoSource().stopCameraEngine(result -> CameraLog.logWarn("classroom close, stop camera: " + result));
            videoSourceState.setVideoSource(null);
        }
    }

    /**
     * Capture size comes from the activity through CameraUtils.getCameraSize.
     */
    private static CaptureParams buildCaptureParams(FragmentActivity activity, long sessionId) {
        return new CaptureParams.Builder()
                .setCameraVern(NewClassRoomHelper.getCameraVern(sessionId))
                .setSize(CameraUtils.getCameraSize(activity))
                .build();
    }

    /**
     * With hasOne and an existing video source, the source's face render is reused instead of
     * building one. Otherwise a new render is created with zero paddings, or with 0.9 top and 0.3
     * bottom when the kid category of NewClassRoomHelper.sessionValue is 2 and the app helper is
     * enabled. The result, possibly null, always replaces the stored face render and is handed to
     * the OnFaceUnityControlManager when the provider yields one.
     */
    public static IFaceRender createFaceRender(FaceRenderParams params) {
        IFaceRender faceRender = null;
        if (params.hasOne && params.state.getVideoSource() != null) {
            faceRender = params.state.getVideoSource().getFaceRender();
        } else {
            float beautyTopPadding = 0.0f;
            float effectBottomPadding = 0.0f;
            if (KidDefinition.INSTANCE.getKidCategory(NewClassRoomHelper.sessionValue) == 2
                    && AppInstanceHelper.isAppHelperEnabled()) {
                beautyTopPadding = 0.9f;
                effectBottomPadding = 0.3f;
            }
            faceRender = NewClassRoomHelper.createFaceRender(
                    params.activity,
                    String.valueOf(AppInstanceHelper.getAppHelper().getAppId()),
                    params.hasOne,
                    params.effectSelectListener,
                    TrackingStatusChangeKt.createTrackingStatusListener(params.videoFrameUploader, params.activity),
                    params.systemErrorListener,
                    beautyTopPadding,
                    effectBottomPadding);
        }

        params.state.setFaceRender(faceRender);
        if (faceRender != null) {
            faceRender.setFaceLogListener(params.faceLogListener);
        }

        OnFaceUnityControlManager provider = params.faceUnityProvider.get();
        if (provider != null) {
            provider.setOnFaceUnityControlListener(faceRender);
        }
        return faceRender;
    }

    /**
     * Only rotations that RTCHelper treats as right angles reach the action; any other value is
     * dropped silently.
     */
    public static void notifyVideoRotation(final int cameraIndex, final int screenRotation, VideoRotationAction videoRotationAction) {
        int selectedVideoRotation = RTCHelper.getSelectedVideoRotation(cameraIndex, screenRotation);
        if (RTCHelper.isRightAngleRotation(selectedVideoRotation)) {
            videoRotationAction.onRotation(selectedVideoRotation);
        }
    }

    /**
     * Returns true whenever this class does not manage the camera, so an external camera counts as
     * running; otherwise it needs a stored source that reports ready.
     */
    public static boolean isCameraRunning(VideoSourceParams params) {
        if (!params.rtcEngineOptions.useRendaVelCameraEngine()) {
            return true;
        }
        BaseVideoSource videoSource = params.state.getVideoSource();
        return (videoSource != null && videoSource.isReady());
    }

    /**
     * Creates and starts a source only when the slot is empty; later calls only rebind the RTC
     * engine as consumer. When the options turn the managed camera off, any existing source is
     * stopped and cleared.
     */
    public static void startOrUpdateCamera(VideoSourceParams params) {
        if (params.rtcEngineOptions.useRendaVelCameraEngine()) {
            if (params.state.getVideoSource() == null) {
                RendavelVideoSource videoSource = new RendavelVideoSource(params.activity, params.rtcEngineOptions.isComputerMode());
                configureVideoSource(videoSource, params);
                videoSource.startCameraEngine(result -> CameraLog.logWarn("first start camera, result : " + result));
                params.state.setVideoSource(videoSource);
            }

            // Runs for both new and existing sources, so a changed engine is picked up.
            params.state.getVideoSource().setVideoConsumer(params.engine);
        } else {
            closeCamera(params.state);
        }
    }

    /**
     * The result callback gets false when the camera is not managed here. An existing source is
     * reconfigured the same way configureVideoSource does and then restarted, reporting through
     * restartCameraEngine. With no source, a new one is started, and result gets true as soon as
     * the slot is filled, without waiting for the camera to open.
     */
    public static void updateCameraSource(VideoSourceParams params, Result result) {
        if (!params.rtcEngineOptions.useRendaVelCameraEngine()) {
            if (result != null) {
                result.onResult(false);
            }
            return;
        }

        BaseVideoSource videoSource = params.state.getVideoSource();
        if (videoSource != null) {
            videoSource.setOpenCameraFailureCallback(params.openCameraFailureCallback);
            videoSource.setFirstFrameCallback(params.onFirstLocalVideoFrameCallback);
            videoSource.setCaptureParams(buildCaptureParams(params.activity, params.sessionId));
            videoSource.setFaceRender(params.state.getFaceRender());
            // The creator hook exists only on RendavelVideoSource.
            if (videoSource instanceof RendavelVideoSource) {
                setCameraEngineProvider((RendavelVideoSource) videoSource, params);
            }

            videoSource.setVideoConsumer(params.engine);
            videoSource.restartCameraEngine(result);
        } else {
            startOrUpdateCamera(params);
            if (result != null) {
                result.onResult(params.state.getVideoSource() != null);
            }
        }
    }

    /**
     * 有视频源时更新采集旋转角度，并记录当前角度。
     */
    public static void applyScreenRotation(final FragmentActivity activity,
                                           VideoSourceState videoSourceState,
                                           int rtcCameraIndex,
                                           boolean isCameraOriented,
                                           int angle) {
        if (videoSourceState.getVideoSource() != null) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // Brings the angle into 0..359 for inputs from -360 up: for example -90 becomes 270
            // and 450 becomes 90.
            angle = (angle + 360) % 360;
            RTCHelper.setSelectedVideoRotation(rtcCameraIndex, rotation, angle);
            videoSourceState.getVideoSource().setRequestedRotation(isCameraOriented, angle);
        }
        // Logging happens even without a video source, so in that case the logged angle is the raw
        // input.
        Param result = NewClassRoomHelper.addCommonParams(null);
        result.put("screenRotate", "screen rotation = " + angle);
        TKLog.logNamedParam("classroom", result);
    }
}
