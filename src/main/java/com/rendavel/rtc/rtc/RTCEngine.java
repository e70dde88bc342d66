/*
 * Contract every RTC engine implements, in three groups: calls the rest of the app makes, the
 * vendor calls engines supply, and the classroom's audio calls. BaseRTCEngine answers many calls
 * of the first and last groups by forwarding to the second, so a vendor engine mainly fills in the
 * vendor calls. The default methods here likewise forward to other members rather than holding
 * logic.
 */
package com.rendavel.rtc.rtc;

import android.view.SurfaceView;
import android.view.View;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.videosource.CameraVideoConsumer;

public interface RTCEngine extends CameraVideoConsumer {

    int setLogLevel(int logLevel);

    int setChannelProfile(int profile);


    /**
     * Both setVideoModeCompat and setVideoMode are defaults that forward the same argument to
     * setVideoModeRaw, so an engine need only implement that one.
     */
    default int setVideoModeCompat(int enabled) {
        return setVideoModeRaw(enabled);
    }

    default int setVideoMode(int enabled) {
        return setVideoModeRaw(enabled);
    }

    int setVideoModeRaw(int enabled);

    void enableVideo(boolean enabled);

    boolean setVideoProfile(VideoProfile profile);

    void setSpeakerphone(boolean enabled);

    int setAudioEnabled(boolean enabled);

    int adjustVolume(int volume);

    int muteRemoteAudio(long userId, boolean muted);

    /**
     * BaseRTCEngine forwards this to muteRemoteVideo with the flag negated.
     */
    int setRemoteVideoMuted(long userId, boolean muted);

    int setRole(int role);

    void switchRole(int role, RtcCallback callback);

    int startAudioFile(String filePath, boolean loopback, int cycle, boolean replace);

    RTCEngineDesc getEngineDesc();

    int getVideoStatus();

    int getVideoFrameCount();

    void addEventHandler(RTCEventHandler handler);

    void removeEventHandler(RTCEventHandler handler);

    String getLogPath();


    String getRtcVersion();

    int switchCamera(boolean front);

    void restoreCameraFacing();

    void stopRecord(RtcCallback callback);

    int toggleCameraFacing();

    void startRecord(RtcCallback callback, long timeout);

    void joinRoom(long userId, long roomId, String streamId, String roomKey);

    void joinRoomWithOptions(JoinRoomOptions options, RtcCallback callback);

    void onRequestPermissionsResult(String[] permissions, int[] grantResults);

    void onPause();

    void leaveRoom(long roomId, RtcCallback callback);

    View createVideoView(boolean local, boolean overlay);

    void setLocalSurfaceView(SurfaceView view);

    void setRemoteVideoView(View view, long userId);

    JoinRoomState getJoinState();

    void setFaceRender(IFaceRender faceRender);

    int getCameraCount();

    SurfaceView getLocalView();

    void setLocalView(View view);

    void setRemoteView(View view, long userId);

    void initEngine(RtcEngineOptions options, InitSdkFinishCallback callback);

    long getRoomId();

    long getUserId();

    int getLastError();

    void setChannelId(String channelId);


    /**
     * The default drops isPreview and passes the rest to setupInternal, which in BaseRTCEngine
     * reports setup not supported.
     */
    default void setup(int userId, String roomId, boolean audioOnly, boolean isPreview, RtcCallback callback) {
        this.setupInternal(userId, roomId, audioOnly, callback);
    }

    void setupInternal(int userId, String roomId, boolean audioOnly, RtcCallback callback);

    /**
     * BaseRTCEngine returns null; an engine offering players overrides it.
     */
    RTCPlayer createPlayer(long id);

    /*
     * The engines' own calls, which the classroom makes through this interface.
     */
    void init(RtcEngineOptions options, InitSdkFinishCallback callback);

    String getSdkVersion();

    View createRenderView(boolean fisoRenderer, boolean secondCam);

    SurfaceView createSurfaceView();

    void setLocalPreview(View renderer);

    void startLocalPreview(SurfaceView renderer);

    void setRemoteSurface(SurfaceView renderer, long userId);

    void setVideoRotation(int rotation);

    int muteLocalAudio(boolean enabled);

    int muteLocalVideo(boolean enabled);

    int muteRemoteVideo(long userId, boolean enabled);

    void applyAudioProfile();

    void onPermissionResult(String[] permissions, int[] grantResults);

    int setRecordingVolume(int volume);

    int setPlaybackVolume(int volume);

    /**
     * BaseRTCEngine.start calls this with loopback false, cycle -1 for looping or 1 otherwise, and
     * its autoPlay flag as publish.
     */
    int startAudioMixing(String filePath, boolean loopback, int cycle, boolean publish);

    int pauseAudioMixing();

    int resumeAudioMixing();

    int stopAudioMixing();

    int setAudioMixingPosition(int pos);

    long getAudioMixingPosition();

    long getAudioMixingDuration();

    int setAudioMixingVolume(int volume);

    int setAudioMixingPlayoutVolume(int volume);

    int setAudioMixingPublishVolume(int volume);

    void playEffect(int soundId, String filePath, boolean loop, RtcCallback callback);

    void playEffectInternal(int soundId, String filePath, boolean loop, boolean publish, RtcCallback callback);

    void stopEffect(int soundId, RtcCallback callback);

    int stopAllEffects();

    int setEffectsVolume(int volume);

    /*
     * The classroom's audio calls (NewClassRoomHelper, the room's audio controllers) in the form they
     * write them; the base engine answers them with its audio-mixing calls.
     */
    void start(int type, String path, boolean autoPlay, boolean loop, RtcCallback callback);

    /**
     * BaseRTCEngine answers getStatus by stopping audio mixing, getFlag by resuming it and getCode
     * by pausing it, each returning that call's result.
     */
    int getStatus();

    /**
     * BaseRTCEngine resumes audio mixing here and reports success with an empty Param, or the
     * failing code.
     */
    void setCallback(int type, RtcCallback callback);

    int getFlag();

    int getCode();

    long getLongStatus();

    long getSecondaryStatus();

    /**
     * In BaseRTCEngine setOption seeks the mixed file to the given position and getOption sets the
     * mixing volume, returning its result.
     */
    void setOption(int option);

    int getOption(int option);

    /**
     * BaseRTCEngine returns the descriptor's type, or unknown without one.
     */
    String getVendorName();
}
