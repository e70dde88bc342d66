/*
 * Declares what every RTC backend must offer: SDK setup, joining and leaving rooms, preview and
 * remote views, muting local and remote audio and video, publishing and subscribing streams, media
 * players, volume and diagnostics. Callers receive implementations from RTCEngineFactory typed as
 * this interface. Several operations report results through RtcCallback or InitSdkFinishCallback
 * arguments, and ongoing events reach RTCEventHandler instances registered with addEventHandler.
 */
package cn.obvalia.talk.module.classroom.rtc;

import android.view.SurfaceView;
import android.view.View;

import cn.obvalia.talk.module.classroom.faceunity.RendavelVideoSource;
import cn.obvalia.talk.module.classroom.rtc.model.JoinRoomOptions;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;

import com.obvalia.log.Param;

import io.agora.rtc.mediaio.IVideoSource;

/**
 * Common surface over the Agora, Zego and Tencent engines built by RTCEngineFactory; it also
 * consumes frames from RendavelVideoSource.
 */
public interface RTCEngine extends RendavelVideoSource.VideoConsumer {
    /**
     * The outcome arrives through the callback's boolean, because the method itself returns
     * nothing.
     */
    void initSdk(RtcEngineOptions options, InitSdkFinishCallback callback);

    /**
     * RTCEngineFactory.findEngine matches engines on this descriptor's streamType, so each
     * implementation needs a non-null streamType that no other engine shares.
     */
    RTCEngineDesc getDesc();

    void setCallback2(RtcCallback callback);

    void setLogLevel(int level);

    void setAudioProfile2(int profile);

    void setLocalSurface(SurfaceView view);

    SurfaceView getLocalSurface();

    void setRemoteSurface(SurfaceView view, long uidOrPeerId);

    void setLocalPreviewView(View view, long puid);

    void joinRoom(JoinRoomOptions options, RtcCallback callback);

    void joinRoomWithOptions(JoinRoomOptions options, RtcCallback callback);

    void startPreview();

    void stopPreview();

    int enableVideo(boolean enable);

    void setVideoSource2(IVideoSource source);

    void setLogCallback(int logLevel, RtcCallback callback);

    int setAudioMixingVolume(int volume);

    int enableAudio(boolean enable);

    int muteLocalAudio(boolean mute);

    int setVideoEncoder(int width, int height, int frameRate, int strategy, int mode, boolean bitrate);

    void setSpeakerphone(boolean audio);

    int kickPeer(long peerId);

    int unmuteRemoteAudio(long peerId);

    int muteRemoteAudio(long peerId, boolean mute);

    void sendCustomMessage(long cmd, long sub, String msg, String data);

    int startPublish(String path, boolean audio, int option, boolean video);

    /**
     * Deprecated in favour of startPublish, which takes separate audio and video flags and an
     * option value in place of a bitrate.
     */
    @Deprecated
    int startPublishLegacy(String path, boolean audio, int bitrate);

    int setRole(int role);

    int muteLocalStream(long cmd, boolean sub);

    int muteRemoteVideo(long cmd, long visible, boolean sub);

    int muteRemoteStream(long cmd, long mute, boolean sub);

    void subscribeStream(long cmd, RtcCallback callback);

    void unsubscribeStream(long cmd);

    /**
     * Handlers stay registered until they are passed to removeEventHandler.
     */
    void addEventHandler(RTCEventHandler handler);

    void removeEventHandler(RTCEventHandler handler);

    void publishWithCallback(int opt, String path, boolean audio, RtcCallback callback);

    void unpublishStream(RtcCallback callback, long cmd);

    void leaveRoom();

    int getConnectionState();

    boolean isInRoom();

    int getNetworkQuality();

    void release();

    View createRenderView(boolean isAgora, boolean isViewOnly);

    int getVolume();

    int setVolume2(int volume);

    @Deprecated
    long getServerTime();

    int getAudioLevel();

    String getLogPath();

    void setLocalView(View view);

    void setRemoteView(View view, long cmd, long sub);

    void setParameters(String parameters);

    RTCPlayer getPlayer(long cmd);

    int getMaxVolume();

    void unpublishAndLeave(long cmd, RtcCallback callback);

    Param getEventLogger();

    long getCurrentTime();
}
