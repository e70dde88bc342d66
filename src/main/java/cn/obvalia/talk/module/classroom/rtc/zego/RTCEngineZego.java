/*
 * Adapts the Zego live-room SDK to the app's BaseRTCEngine contract for a classroom. initSdk turns
 * the token into a byte array and hands it to ZegoApiManager; on success it installs the room,
 * publisher, player and device callbacks plus phone-call and sound-level listeners. The Runnable
 * from createJoinRoomTask logs in, starts the local preview, publishes the local stream and plays
 * remote streams into views kept in the base view map, and ZegoRoomCallback follows streams added
 * or deleted later. A lazily created media player and a ZegoRecyclerPlayer play audio files and
 * effects, and a ZegoMediaRecorder records audio. startPreview, also run at the end of the leave
 * task, tears all of this down and releases the SDK, after which lazily created members are
 * rebuilt on next use.
 */
package cn.obvalia.talk.module.classroom.rtc.zego;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import cn.obvalia.talk.module.classroom.camerakit.capture.CameraLog;
import cn.obvalia.talk.module.classroom.camerakit.capture.PixelFormat;
import cn.obvalia.talk.module.classroom.camerakit.render.FISORenderView;
import cn.obvalia.talk.module.classroom.camerakit.render.FISORenderViewManager;
import cn.obvalia.talk.module.classroom.camerakit.render.view.SurfaceCallback;
import cn.obvalia.talk.module.classroom.faceunity.ZegoVideoSource;
import cn.obvalia.talk.module.classroom.rtc.BaseRTCEngine;
import cn.obvalia.talk.module.classroom.rtc.IVideoSourceWrapper;
import cn.obvalia.talk.module.classroom.rtc.InitSdkFinishCallback;
import cn.obvalia.talk.module.classroom.rtc.OnFirstLocalVideoFrameCallback;
import cn.obvalia.talk.module.classroom.rtc.RTCConstants;
import cn.obvalia.talk.module.classroom.rtc.RTCEngineDesc;
import cn.obvalia.talk.module.classroom.rtc.RTCEventHandler;
import cn.obvalia.talk.module.classroom.rtc.RTCHelper;
import cn.obvalia.talk.module.classroom.rtc.RTCPlayer;
import cn.obvalia.talk.module.classroom.rtc.RtcCallback;
import cn.obvalia.talk.module.classroom.rtc.model.JoinRoomOptions;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;
import cn.obvalia.talk.module.classroom.rtc.utils.ClassRoomEvent;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.mediarecorder.IZegoMediaRecordCallback;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordChannelIndex;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordFormat;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordType;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecorder;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoavkit2.utils.ZegoLogUtil;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import de.greenrobot.event.EventBus;

import io.agora.rtc.mediaio.IVideoSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the recycler player's callback in getRecyclerPlayer, so finished effect
 * plays come back through onPlayFinished.
 */
public class RTCEngineZego extends BaseRTCEngine implements ZegoRecyclerPlayer.PlayerCallback {
    /**
     * Per-uid players handed out by getPlayer; releaseRemoteVideoPlayers releases them and sets
     * the map to null, and getPlayer recreates it on demand.
     */
    private HashMap<Long, ZegoVideoPlayer> videoPlayers = new HashMap<>();
    /**
     * Holds the surface callback that startPlayingStream added to each remote SurfaceView. A
     * replay can then remove the old callback instead of stacking them, and startPreview can
     * detach all of them.
     */
    private final Map<SurfaceView, SurfaceHolder.Callback> playViewCallbacks = new HashMap<>();
    private ZegoRecyclerPlayer recyclerPlayer;

    private ZegoMediaPlayer mediaPlayer;

    /**
     * Maps a remote user id string (ZegoStreamInfo.userID) to the stream id played for it. The
     * mute methods look streams up here with String.valueOf(uid), so a uid that has not been
     * played yet gives -1.
     */
    private Map<String, String> userStreamIds;

    private ZegoMediaRecorder mediaRecorder;

    /**
     * Frame rotation in degrees pushed with each captured frame. It is written by
     * onRotationChanged and onVideoFrame and read by onVideoFrame; volatile makes a write on one
     * thread visible on another.
     */
    private volatile int rotation = 0;

    /**
     * Stream id of the local publish, set by startPublishing and cleared by startPreview. The
     * leave task and the phone listener test for a non-empty value to decide whether to stop or
     * restart publishing.
     */
    private String publishStreamId;
    /**
     * Last known playing state per media player index: true after onPlayStart, false after an
     * error or end.
     */
    private Map<Integer, Boolean> playStates;
    private Map<Integer, String> playerIndexStreams;
    /**
     * Set from JoinRoomOptions.isVideoEnabled when the join task is created and read when it runs;
     * true makes the task skip loginRoom.
     */
    private volatile boolean isJoinedRoom = false;
    private OrientationEventListener orientationListener;
    private ZegoPhoneStateListener phoneStateListener;
    /**
     * Set when the phone rings and cleared on the following idle state, so only an idle that
     * follows a ring resumes the SDK and republishes.
     */
    private boolean isRinging;
    private ZegoSoundCallback soundCallback;

    public RTCEngineZego(Context context) {
        super(context);
    }

    /**
     * Clears the index callback before uninit so no play event reaches ZegoMediaPlayerCallback
     * from a player being torn down; a null player is ignored.
     */
    private void releaseMediaPlayer(ZegoMediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.setEventWithIndexCallback(null);
            mediaPlayer.uninit();
        }
    }

    /**
     * Gates the surface re-binding in bindPreviewCallback. It reads the speakerphone option of the
     * RtcEngineOptions stored by initSdk and is false while options is null.
     */
    private boolean isLocalPreviewEnabled() {
        return options != null && options.isEnableSpeakerphone();
    }

    /**
     * When enabled, adds a surface callback that sets the preview view again each time the surface
     * is created, so the SDK is pointed at the new surface after a recreation. Views that are not
     * SurfaceViews get no callback.
     */
    private void bindPreviewCallback(View view) {
        if (isLocalPreviewEnabled() && view instanceof SurfaceView) {
            final SurfaceView surfaceView = (SurfaceView) view;
            surfaceView.getHolder().addCallback(new SurfaceCallback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Calls the SurfaceCallback base first. It then fetches the live room again,
                    // because the SDK may have been released since the callback was added.
                    super.surfaceCreated(holder);
                    ZegoLiveRoom liveRoom = getZegoLiveRoom();
                    if (liveRoom != null) {
                        liveRoom.setPreviewView(surfaceView);
                    }
                }
            });
        }
    }

    @Override
    public void setLocalView(View view) {
        bindPreviewCallback(view);
        // FISORenderView instances are not passed to setPreviewView here; every other view becomes
        // the preview view with view mode 1.
        if (!(view instanceof FISORenderView)) {
            ZegoLiveRoom liveRoom = getZegoLiveRoom();
            if (liveRoom != null) {
                liveRoom.setPreviewView(view);
                liveRoom.setPreviewViewMode(1);
            }
        }
    }

    /**
     * Gates the play-view surface callback in startPlayingStream; it reads the loopback option and
     * is false while options is null.
     */
    private boolean isRemoteRenderEnabled() {
        return options != null && options.isEnableLoopback();
    }

    /**
     * Chooses how the SDK's app orientation is kept. It uses a fixed clamped value when
     * RTCConstants.selectedEngineId is not -1, a fixed 1 for the two option combinations below,
     * and otherwise live tracking of the display rotation.
     */
    private void updateAppOrientation() {
        if (getZegoLiveRoom() == null) {
            return;
        }
        if (-1 != RTCConstants.selectedEngineId) {
            getZegoLiveRoom().setAppOrientation(RTCHelper.clampRotationIndex(RTCConstants.selectedEngineId));
        } else  {
            if (RTCHelper.isHuaweiFreeform(context)
                    && options.getAudioScenario() == 2) {
                getZegoLiveRoom().setAppOrientation(1);
            } else if (options.isEnableDualStream()
                    && options.getAudioScenario() == 1) {
                getZegoLiveRoom().setAppOrientation(1);
            } else {
                // The listener is created once and reused across joins; startPreview disables it
                // and sets it to null.
                if (orientationListener == null) {
                    orientationListener = new OrientationEventListener(context) {

                        // Starts at -1, which no display rotation equals, so the first callback
                        // always pushes the current rotation. After that a value is pushed only
                        // when the display rotation changes, for example from 0 to 1, not on every
                        // sensor angle.
                        int lastRotation = -1;

                        @Override
                        public void onOrientationChanged(int orientation) {
                            WindowManager windowManager = (WindowManager) context.getSystemService("window");
                            if (windowManager == null || windowManager.getDefaultDisplay() == null) {
                                return;
                            }
                            if (getZegoLiveRoom() == null) {
                                return;
                            }
                            int rotation = windowManager.getDefaultDisplay().getRotation();
                            if (lastRotation != rotation) {
                                getZegoLiveRoom().setAppOrientation(rotation);
                                lastRotation = rotation;
                            }
                        }
                    };
                }
                orientationListener.enable();
            }
        }
    }

    /**
     * A null array is skipped by the loop condition; each entry goes through startPlayingStream's
     * own checks.
     */
    private void startPlayingStreams(ZegoStreamInfo[] streamList) {
        for (int i = 0; streamList != null && i < streamList.length; i++) {
            startPlayingStream(streamList[i]);
        }
    }

    /**
     * Logs the startPreview result. When the SDK is not available it logs engine valid false and
     * returns without touching the mic or camera.
     */
    private void startLocalPreview() {
        Param param = new Param();
        ZegoLiveRoom liveRoom = getZegoLiveRoom();
        if (liveRoom == null) {
            param.put("engine valid", false);
            TKLog.logEvent("startPreview", param);
            return;
        }
        // Scale mode, microphone and camera are set before startPreview so the preview starts with
        // both devices on.
        liveRoom.setCapturePipelineScaleMode(1);
        liveRoom.enableMic(true);
        liveRoom.enableCamera(true);
        param.put("startPreview", liveRoom.startPreview());
        TKLog.logEvent("startPreview", param);
    }

    /**
     * Publishes the local stream with the token as stream id. An empty token is replaced by
     * userId-roomId: user 42 in room 7 gives 42-7, and onPlayQualityUpdate reports the part before
     * the dash as uid.
     */
    private void startPublishing(long userId, long roomId, String token) {
        String publishTitle = String.format("%s is comming", "user");
        if (TextUtils.isEmpty(token)) {
            token = String.format("%s-%s", userId, roomId);
        }
        Param param = new Param();
        ZegoLiveRoom liveRoom = getZegoLiveRoom();
        if (liveRoom == null) {
            param.put("engine valid", false);
            TKLog.logEvent("startPublishing", param);
            return;
        }
        // Orientation, traffic control and codec are set before startPublishing so the published
        // stream starts with them.
        setRoomAppOrientation(liveRoom);
        liveRoom.enableTrafficControl(3, true);
        liveRoom.setVideoCodecId(0, 0);
        // Saved before the publish call, so even a false result leaves the id set for the leave
        // task and the phone listener.
        publishStreamId = token;
        boolean isPublish = liveRoom.startPublishing(publishStreamId, publishTitle, 0);
        LogEx.d("zego sdk : publish stream result : " + isPublish);
        param.put("startPublishing", isPublish);
        TKLog.logEvent("startPublishing", param);
    }

    @Override
    public int startPublish(String srcUrl, boolean fileSrc, int loopCount, boolean duration) {
        ZegoMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setPlayerType(duration ? 1 : 0);
            mediaPlayer.start(RTCHelper.getLocalPath(context, srcUrl), loopCount != 1);
        }
        return 0;
    }

    @Override
    public int startPublishLegacy(String srcUrl, boolean isFileSrc, int loopCount) {
        // Same start call as startPublish but without setting the player type, so the type left by
        // an earlier call stays in effect.
        getMediaPlayer().start(RTCHelper.getLocalPath(context, srcUrl), loopCount != 1);
        return 0;
    }

    private void stopPlayingStreams(ZegoStreamInfo[] streamList) {
        for (int i = 0; streamList != null && i < streamList.length; i++) {
            stopPlayingStream(streamList[i]);
        }
    }

    /**
     * Unregisters the listener with LISTEN_NONE and resets the ringing flag, so a later
     * startPhoneStateListener starts from a clean state.
     */
    private void releasePhoneStateListener() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
        isRinging = false;
    }

    /**
     * Releases the wrapper callback if one was made. It then stops the shared monitor and clears
     * its callback even when startSoundLevelMonitor never started it.
     */
    private void releaseSoundLevelMonitor() {
        if(null != soundCallback) {
            soundCallback.release();
            soundCallback = null;
        }

        ZegoSoundLevelMonitor.getInstance().stop();
        ZegoSoundLevelMonitor.getInstance().setCallback(null);
    }

    /**
     * One-shot form of the orientation choice in updateAppOrientation, used before publishing. It
     * applies a clamped fixed value when selectedEngineId is not -1; otherwise it uses the current
     * display rotation, replaced by 1 when either option combination below holds.
     */
    private void setRoomAppOrientation(ZegoLiveRoom liveRoom) {
        int selectedRotation = RTCConstants.selectedEngineId;
        if (-1 != selectedRotation) {
            liveRoom.setAppOrientation(RTCHelper.clampRotationIndex(selectedRotation));
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            int rotation = windowManager.getDefaultDisplay().getRotation();
            if (RTCHelper.isHuaweiFreeform(context)
                    && options.getAudioScenario() == 2) {
                rotation = 1;
            }

            if (options.isEnableDualStream()
                    && options.getAudioScenario() == 1) {
                rotation = 1;
            }

            liveRoom.setAppOrientation(rotation);
        }
    }

    /**
     * Plays one remote stream into the view registered for its user id in the base view map.
     * Nothing is played while the view map is empty, and each early return logs the failed check
     * under startPlaying.
     */
    private void startPlayingStream(ZegoStreamInfo streamInfo) {
        Param param = new Param();
        if (streamInfo == null || getViewMap().isEmpty()) {
            param.put("streamInfo", streamInfo == null);
            param.put("mRemoteVideoViews", getViewMap().isEmpty());
            TKLog.logEvent("startPlaying", param);
            return;
        }
        final String streamId = streamInfo.streamID;
        if (TextUtils.isEmpty(streamId)) {
            param.put("streamId invalid", true);
            TKLog.logEvent("startPlaying", param);
            return;
        }

        ZegoLiveRoom liveRoom = getZegoLiveRoom();
        if (liveRoom == null) {
            param.put("engine valid", false);
            TKLog.logEvent("startPlaying", param);
            return;
        }

        if (userStreamIds == null) {
            userStreamIds = new HashMap<>();
        }
        // Recorded before playing so muteLocalStream and muteRemoteAudio can find the stream by
        // user id; a second stream from the same user replaces the first entry.
        userStreamIds.put(streamInfo.userID, streamId);
        // setRemoteSurface and setLocalPreviewView store views under String.valueOf(uid). A user
        // id matches a view only when it is the decimal form of that uid.
        final View view = (View) getViewMap().get(streamInfo.userID);
        liveRoom.startPlayingStream(streamId, view);
        if (isRemoteRenderEnabled() && view instanceof SurfaceView) {
            final SurfaceView surfaceView = (SurfaceView) view;
            // Removes any callback left by an earlier play into the same surface, so each surface
            // keeps at most one play-view callback and it carries the newest stream id.
            SurfaceHolder.Callback oldCallback = playViewCallbacks.remove(surfaceView);
            if (oldCallback != null) {
                surfaceView.getHolder().removeCallback(oldCallback);
            }
            // When the surface is recreated, updatePlayView points the SDK at it, fetching the
            // live room again in case it was released.
            SurfaceHolder.Callback playViewCallback = new SurfaceCallback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    ZegoLiveRoom room = getZegoLiveRoom();
                    if (room != null) {
                        room.updatePlayView(streamId, surfaceView);
                    }
                }
            };
            surfaceView.getHolder().addCallback(playViewCallback);
            playViewCallbacks.put(surfaceView, playViewCallback);
        }
        // View mode 1 and video activation apply to every played stream, whether or not the
        // surface callback was installed.
        liveRoom.setViewMode(1, streamId);
        liveRoom.activateVideoPlayStream(streamId, true, 1);
        TKLog.logEvent("startPlaying", param);

        // The first-frame event carries the user id and is posted as soon as playing is requested,
        // not when a decoded frame arrives.
        Event event = new Event(ClassRoomEvent.ReceiveFirstFrameEvent);
        event.setData(streamInfo.userID);
        EventBus.getDefault().post(event);
    }

    /**
     * Only stops SDK playback; the userStreamIds entry and any play-view callback stay until
     * startPreview clears them. streamInfo must be non-null here.
     */
    private void stopPlayingStream(ZegoStreamInfo streamInfo) {
        final String streamId = streamInfo.streamID;
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        ZegoLiveRoom liveRoom = getZegoLiveRoom();
        if (liveRoom != null) {
            liveRoom.stopPlayingStream(streamId);
        }
    }

    /**
     * Lazily creates the effect player and registers this engine as its callback. startPreview
     * releases it and sets the field to null, so the next call builds a new one.
     */
    private ZegoRecyclerPlayer getRecyclerPlayer() {
        if (recyclerPlayer == null) {
            recyclerPlayer = new ZegoRecyclerPlayer();
            recyclerPlayer.setPlayerCallback(this);
        }
        return recyclerPlayer;
    }

    private Map<Integer, String> getPlayerIndexStreams() {
        if (playerIndexStreams == null) {
            playerIndexStreams = new HashMap<>();
        }
        return playerIndexStreams;
    }

    /**
     * Lazily creates the shared media player with index 3; ZegoMediaPlayerCallback treats index 3
     * as this player and reports audio mixing finished rather than an effect. Never returns null.
     */
    private ZegoMediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer(1, 3);
        }
        return mediaPlayer;
    }

    /**
     * Initialises the player with the given source and index, sets volume 100 and attaches the
     * index callback; callbacks report back the index passed here.
     */
    private ZegoMediaPlayer createMediaPlayer(int source, int index) {
        ZegoMediaPlayer mediaPlayer = new ZegoMediaPlayer();
        mediaPlayer.init(source, index);
        mediaPlayer.setVolume(100);
        mediaPlayer.setEventWithIndexCallback(new ZegoMediaPlayerCallback());
        return mediaPlayer;
    }

    @Override
    public void addEventHandler(RTCEventHandler eventHandler) {
        super.addEventHandler(eventHandler);
        if (eventHandler instanceof OnFirstLocalVideoFrameCallback) {
            ZegoApiManager.getInstance().addFirstFrameCallback((OnFirstLocalVideoFrameCallback) eventHandler);
        }
    }

    private Map<Integer, Boolean> getPlayStates() {
        if (playStates == null) {
            playStates = new HashMap<>();
        }
        return playStates;
    }

    @Override
    public SurfaceView getLocalSurface() {
        return new SurfaceView(this.context);
    }

    @Override
    public void setLocalSurface(SurfaceView surface) {
        bindPreviewCallback(surface);
        ZegoLiveRoom zegoLiveRoom = getZegoLiveRoom();
        if (zegoLiveRoom != null) {
            zegoLiveRoom.setPreviewView(surface);
            zegoLiveRoom.setPreviewViewMode(1);
        }
    }

    @Override
    public void setRemoteSurface(SurfaceView surface, long uid) {
        // Stores the surface under the decimal uid string, the key startPlayingStream uses;
        // playback into it only starts with the next startPlayingStream.
        getViewMap().put(String.valueOf(uid), surface);
    }

    @Override
    public int enableVideo(boolean enabled) {
        // Creates the media player if needed and sets its type from the flag. Returns
        // muteAudioPublish with the inverted flag, or -1 when the SDK is unavailable.
        getMediaPlayer().setPlayerType(enabled ? 1 : 0);
        ZegoLiveRoom zegoLiveRoom = getZegoLiveRoom();
        return zegoLiveRoom == null ? -1 : zegoLiveRoom.muteAudioPublish(!enabled);
    }


    @Override
    public long getServerTime() {
        // Returns the media player's getDuration, or -1 when no player exists; no player is
        // created.
        return mediaPlayer == null ? -1 : mediaPlayer.getDuration();
    }

    /**
     * Fetches the live room from the ZegoApiManager singleton on every call rather than caching
     * it, so a release is seen by all callers at once.
     */
    private ZegoLiveRoom getZegoLiveRoom() {
        return ZegoApiManager.getInstance().getLiveRoom();
    }

    @Override
    public Runnable createJoinRoomTask(JoinRoomOptions options, RtcCallback rtcCallback) {
        isJoinedRoom = options.isVideoEnabled();
        return new Runnable() {
            // Handles the loginRoom callback. The code i goes to notifyJoinFailed unchanged, 0 on
            // success. On success it publishes the local stream unless the video preview option is
            // set, then plays the streams already in the room; a non-zero code is also sent to
            // onError.
            private void onLoginResult(RtcCallback rtcCallback, JoinRoomOptions options, int i, ZegoStreamInfo[] zegoStreamInfos) {
                notifyJoinFailed(3, i, rtcCallback);
                if (i == 0) {
                    if (!RTCEngineZego.this.options.isEnableVideoPreview()) {
                        RTCEngineZego.this.startPublishing(options.getUserId(),
                                options.getRoomId(), options.getToken());
                    }
                    RTCEngineZego.this.startPlayingStreams(zegoStreamInfos);
                } else {
                    getEventHandlerInternal().onError(true, i, "error login by zego sdk");
                }
            }

            @Override
            public void run() {
                boolean login = false;
                // When video is enabled the task only starts the local preview and reports a join
                // with code 0, without calling loginRoom or publishing.
                if (RTCEngineZego.this.isJoinedRoom) {
                    RTCEngineZego.this.startLocalPreview();
                    if (!RTCEngineZego.this.options.isEnableAudio()) {
                        RTCEngineZego.this.updateAppOrientation();
                    }
                    getEventHandlerInternal().onJoinRoom();
                    notifyJoinFailed(3, 0, rtcCallback);
                    return;
                }

                ZegoLiveRoom liveRoom = getZegoLiveRoom();
                if (liveRoom != null) {
                    // The room id is passed as its decimal string with role 2. login holds
                    // loginRoom's immediate return; the login result code arrives through
                    // onLoginResult.
                    login = liveRoom.loginRoom(String.valueOf(options.getRoomId()), 2, (i, zegoStreamInfos) -> onLoginResult(rtcCallback, options, i, zegoStreamInfos));
                }
                // An accepted login request starts the preview and reports onJoinRoom straight
                // away. A refused request or a missing SDK is reported as failure with code -1.
                if (login) {
                    RTCEngineZego.this.startLocalPreview();
                    if (!RTCEngineZego.this.options.isEnableAudio()) {
                        RTCEngineZego.this.updateAppOrientation();
                    }
                    getEventHandlerInternal().onJoinRoom();
                } else {
                    notifyJoinFailed(3, -1, rtcCallback);
                    getEventHandlerInternal().onError(true, -1, "error login by zego sdk");
                }
            }
        };
    }

    @Override
    public Runnable createJoinTask(JoinRoomOptions options, RtcCallback rtcCallback) {
        return null;
    }

    @Override
    public Runnable createLeaveRoomTask(long uid, RtcCallback rtcCallback) {
        // Recording stops when the task is created, not when it runs.
        stopRecording();
        return new Runnable() {
            @Override
            public void run() {
                boolean logout = false;
                ZegoLiveRoom liveRoom = getZegoLiveRoom();
                if (liveRoom != null) {
                    // Publishing, preview and the local stream are stopped only when a publish
                    // stream id was saved.
                    if (!TextUtils.isEmpty(publishStreamId)) {
                        liveRoom.stopPublishing();
                        liveRoom.stopPreview();
                        liveRoom.setPreviewView(null);
                        liveRoom.stopPlayingStream(publishStreamId);
                    }
                    logout = liveRoom.logoutRoom();
                    // SDK callbacks are cleared before startPreview releases the SDK, so no room
                    // or stream events reach the torn-down engine.
                    liveRoom.setZegoLivePublisherCallback(null);
                    liveRoom.setZegoLivePlayerCallback(null);
                    liveRoom.setZegoRoomCallback(null);
                }
                // Calls this class's startPreview, which resets all per-room state and releases
                // the SDK. The exit result is 0 when logoutRoom returned true and -1 otherwise,
                // including when there was no SDK.
                startPreview();
                notifyExitFailed(3, logout ? 0 : -1, rtcCallback);
            }
        };
    }

    @Override
    public Runnable createLeaveTask(long roomId, RtcCallback rtcCallback) {
        return null;
    }

    @Override
    public void publishWithCallback(int id, String filePath, boolean asTalk, RtcCallback rtcCallback) {
        String path = RTCHelper.getLocalPath(context, filePath);
        int ret = getRecyclerPlayer().startPlay(path, id, asTalk);
        if (ret == 0) {
            logDebug(String.format(Locale.getDefault(),
                    "id: %d, count: %d, start  play: %s",
                    id,
                    getRecyclerPlayer().getCount(),
                    path));
            getCallbackMap().put(String.valueOf(id), rtcCallback);
        } else {
            logDebug(String.format(Locale.getDefault(),
                    "id: %d, count: %d, failure play: %s",
                    id,
                    getRecyclerPlayer().getCount(),
                    path));
            if (rtcCallback != null) {
                rtcCallback.onError("zego", " player invalid", -1);
            }
        }
    }

    @Override
    public void setLocalPreviewView(View previewView, long uid) {
        getViewMap().put(String.valueOf(uid), previewView);
    }

    @Override
    public void setLogLevel(int level) {
    }

    @Override
    public void setLogCallback(int id, RtcCallback rtcCallback) {
        int ret = getRecyclerPlayer().stopPlay(id);
        if (ret == 0) {
            logDebug(String.format(Locale.getDefault(), "id : %d, stop", id));
            if (rtcCallback != null) {
                rtcCallback.onStatistics(new Param());
            }
        } else {
            logDebug(String.format(Locale.getDefault(), "id: %d, stop", id));
            if (rtcCallback != null) {
                rtcCallback.onError("zego", "player invalid", -1);
            }
        }
    }

    @Override
    public String getLogPath() {
        return ZegoLogUtil.getLogPath(context);
    }

    private static void logDebug(String message) {
        TKLog.logMessage("rtc", String.valueOf(message));
    }

    /**
     * Forwards one named value with an event code to the data collected callback. Without options
     * or that callback the event is dropped; the codes used in this class run from 8101 to 8113.
     */
    private void reportEvent(String name, Object value, int eventCode) {
        if (options == null || options.getDataCollectedCallback() == null) {
            return;
        }
        Param param = new Param();
        param.put(name, value);
        options.getDataCollectedCallback().onDataCollected("zego", eventCode, param);
    }

    @Override
    public int muteLocalStream(long uid, boolean muted) {
        int ret = -1;
        if (userStreamIds != null) {
            String streamId = userStreamIds.get(String.valueOf(uid));
            if (!TextUtils.isEmpty(streamId) && getZegoLiveRoom() != null) {
                ret = getZegoLiveRoom().activateAudioPlayStream(streamId, muted);
            }
        }
        return ret;
    }

    @Override
    public int muteRemoteStream(long uid, long roomId, boolean muted) {
        return 0;
    }

    @Override
    public int muteRemoteAudio(long uid, boolean muted) {
        int ret = -1;
        if (userStreamIds != null) {
            final String streamId = userStreamIds.get(String.valueOf(uid));
            if (!TextUtils.isEmpty(streamId) && getZegoLiveRoom() != null) {
                ret = getZegoLiveRoom().activateVideoPlayStream(streamId, muted);
            }
        }
        return ret;
    }

    @Override
    public int muteRemoteVideo(long uid, long roomId, boolean muted) {
        return 0;
    }

    @Override
    public int muteLocalAudio(boolean muted) {
        if (getZegoLiveRoom() != null) {
            return getZegoLiveRoom().muteVideoPublish(!muted);
        }
        return -1;
    }

    @Override
    public void startPreview() {
        super.startPreview();
        enabled = true;
        publishStreamId = null;
        if (userStreamIds != null) {
            userStreamIds.clear();
            userStreamIds = null;
        }
        for (Map.Entry<SurfaceView, SurfaceHolder.Callback> entry : playViewCallbacks.entrySet()) {
            entry.getKey().getHolder().removeCallback(entry.getValue());
        }
        playViewCallbacks.clear();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (playStates != null) {
            playStates.clear();
            playStates = null;
        }
        stopRecording();
        // getRecyclerPlayer creates a player if none exists before releasing it; the field is set
        // to null further down so the next use builds a fresh one.
        getRecyclerPlayer().release();
        getPlayerIndexStreams().clear();
        releaseRemoteVideoPlayers();
        // The media player is released while the field still holds it and set to null only
        // afterwards.
        releaseMediaPlayer(mediaPlayer);
        releaseZegoApi();

        mediaPlayer = null;
        recyclerPlayer = null;
        releasePhoneStateListener();
        releaseSoundLevelMonitor();
        CameraLog.d("zego rtcEngine released");
    }

    @Override
    public void onVideoFrame(byte[] data, int width, int height, int stride, PixelFormat pixelFormat) {
        ZegoVideoCaptureDevice.Client videoClient = ZegoApiManager.getInstance().getVideoCaptureClient();

        if (options != null) {
            rotation = options.isEnableEchoCancel()
                    || options.isEnableAgc() ? 0 : rotation;
            ZegoVideoSource.pushFrame(videoClient, data, pixelFormat, width, height,
                    rotation, videoRotation);
        }
    }

    @Override
    public void onRotationChanged(int rotation) {
        // maps the rotation index to the frame rotation in degrees
        if (rotation == 0) {
            this.rotation = 270;
        } else if (rotation == 1) {
            this.rotation = 0;
        } else if (rotation == 2) {
            this.rotation = 90;
        } else if (rotation == 3) {
            this.rotation = 180;
        } else {
            // Values outside 0 to 3 leave the previous rotation in place and are only logged.
            CameraLog.e("rotation not support: " + rotation);
        }
    }

    @Override
    public long getCurrentTime() {
        // Returns the media player's current position, or -1 when no player exists; no player is
        // created.
        return mediaPlayer == null ? -1 : mediaPlayer.getCurrentDuration();
    }

    @Override
    public View createRenderView(boolean customCapture, boolean remote) {
        // Custom capture uses a view from FISORenderViewManager for the local or remote side;
        // otherwise a plain new SurfaceView is returned.
        if (customCapture) {
            return FISORenderViewManager.create(context, remote).getView();
        }
        return getLocalSurface();
    }

    @Override
    public void setCallback2(RtcCallback callback) {
        // Stops any recording, then reports statistics built from getRecordPath(false) to the new
        // callback.
        super.setCallback2(callback);
        stopRecording();
        if (callback != null) {
            callback.onStatistics(buildParam(getRecordPath(false), false));
        }
    }

    @Override
    public void removeEventHandler(RTCEventHandler eventHandler) {
        super.removeEventHandler(eventHandler);
        if (eventHandler instanceof OnFirstLocalVideoFrameCallback) {
            // removeFirstFrameCallback takes no argument, so removing any such handler clears the
            // first-frame callback held by ZegoApiManager.
            ZegoApiManager.getInstance().removeFirstFrameCallback();
        }
    }

    @Override
    public RTCEngineDesc getDesc() {
        // Built once from the SDK version and cached in engineDesc.
        if (engineDesc == null) {
            engineDesc = new RTCEngineDesc("zego", ZegoLiveRoom.version(), true);
        }
        return engineDesc;
    }

    @Override
    public void unpublishStream(RtcCallback rtcCallback, long sid) {
        super.unpublishStream(rtcCallback, sid);
        if (mediaRecorder == null) {
            mediaRecorder = new ZegoMediaRecorder();
            mediaRecorder.setZegoMediaRecordCallback(new IZegoMediaRecordCallback() {
                @Override
                public void onMediaRecord(int errCode, ZegoMediaRecordChannelIndex channel, String path) {
                    TKLog.logMessage("rtc", "onMediaRecord(): errCode: " + errCode + ", channel: " + channel + ", path: " + path);
                    // Code 0 reports success, and positive codes other than 5 and 6 report start
                    // recording failure. Codes 5 and 6 and negative codes are only logged.
                    if (errCode == 0) {
                        notifySuccess(rtcCallback);
                    } else if (errCode > 0) {
                        if (errCode != 5 && errCode != 6) {
                            notifyError(rtcCallback, "start recording failure", errCode);
                        }
                    }
                }

                @Override
                public void onRecordStatusUpdate(ZegoMediaRecordChannelIndex channelIndex,
                                                 String storagePath, long duration, long currentFileSize) {

                }
            });
        }
        boolean result = mediaRecorder.startRecord(ZegoMediaRecordChannelIndex.MAIN,
                ZegoMediaRecordType.AUDIO, getRecordPath(true), false, 1000,
                ZegoMediaRecordFormat.AAC);
        // A false startRecord is reported with code -1, on top of anything the record callback
        // reports.
        if (!result) {
            notifyError(rtcCallback, "start recording failure", -1);
        }
    }

    /**
     * Registers a fresh listener for call state changes. Without a telephony service nothing is
     * registered, but the field is still set.
     */
    private void startPhoneStateListener() {
        phoneStateListener = new ZegoPhoneStateListener();
        isRinging = false;
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void startSoundLevelMonitor() {
        // Starts only when the options carry a sound capture callback; the wrapper is kept so
        // releaseSoundLevelMonitor can release it.
        if (null != options && null != options.getSoundCaptureCallback()) {
            soundCallback = new ZegoSoundCallback(options.getSoundCaptureCallback());
            ZegoSoundLevelMonitor.getInstance().setCycle(getSampleRate());
            ZegoSoundLevelMonitor.getInstance().setCallback(soundCallback);
            ZegoSoundLevelMonitor.getInstance().start();
        }
    }

    /**
     * Needs a live room; only onSdkInitFinished calls it, after a successful init.
     */
    private void setZegoCallbacks() {
        ZegoLiveRoom liveRoom = getZegoLiveRoom();
        liveRoom.setZegoDeviceEventCallback(new ZegoDeviceEventCallback());
        liveRoom.setZegoRoomCallback(new ZegoRoomCallback());
        liveRoom.setZegoLivePublisherCallback(new ZegoLivePublisherCallback());
        liveRoom.setZegoLivePlayerCallback(new ZegoLivePlayerCallback());
    }

    private void stopRecording() {
        if (mediaRecorder != null) {
            mediaRecorder.stopRecord(ZegoMediaRecordChannelIndex.MAIN);
            mediaRecorder = null;
        }
    }

    /**
     * Code 0 counts as success. Only then are rotation, SDK callbacks, phone listener and sound
     * monitor set up, while the callback hears the result either way.
     */
    private void onSdkInitFinished(InitSdkFinishCallback callback, int code) {
        boolean success = code == 0;
        if (success) {
            onRotationChanged(options.getClientRole());
            setZegoCallbacks();
            startPhoneStateListener();
            startSoundLevelMonitor();
        }
        if (callback != null) {
            callback.onInitFinished(success);
        }
        LogEx.d("init zego sdk success ? " + success);
    }

    @Override
    public void initSdk(RtcEngineOptions options, InitSdkFinishCallback callback) {
        // Stored first, because the rest of the engine reads these options.
        this.options = options;
        CameraLog.d("zego rtcEngineOptions valid: " + (options != null));
        final String tokenValue = options.getToken();
        if (!TextUtils.isEmpty(tokenValue)) {
            // comma-separated hex bytes, e.g. "0x1a, 0x2b"
            String[] bytes = tokenValue.split(",");
            byte[] array = new byte[bytes.length];
            for (int i = 0, len = bytes.length; i < len; i++) {
                String hex = bytes[i].trim().replace("0x", "");
                // Each piece is trimmed, stripped of 0x and parsed as base 16, then narrowed to a
                // byte. For example ff gives 255, stored as -1, so values above 7f wrap negative;
                // a piece that is not hex throws NumberFormatException out of initSdk.
                array[i] = (byte) Integer.valueOf(hex, 16).intValue();
            }
            // The init result comes back as a code through onSdkInitFinished.
            ZegoApiManager.getInstance().initZego(options, array, code -> onSdkInitFinished(callback, code));
        } else {
            // An empty token fails the init at once without touching the SDK.
            if (callback != null) {
                callback.onInitFinished(false);
            }
        }
    }

    public void releaseZegoApi() {
        ZegoApiManager.getInstance().release();
    }

    /**
     * Releases each player, then clears the map and sets it to null; getPlayer recreates it on
     * demand.
     */
    public void releaseRemoteVideoPlayers() {
        if (videoPlayers != null) {
            for (Map.Entry<Long, ZegoVideoPlayer> entry : videoPlayers.entrySet()) {
                ZegoVideoPlayer videoPlayer = entry.getValue();
                if (videoPlayer != null) {
                    videoPlayer.release();
                }
            }
            videoPlayers.clear();
            videoPlayers = null;
        }
    }

    @Override
    public RTCPlayer getPlayer(long uid) {
        if (videoPlayers == null) {
            videoPlayers = new HashMap<>();
        }
        ZegoVideoPlayer videoPlayer = videoPlayers.get(uid);
        if (videoPlayer == null || videoPlayer.isReleased()) {
            videoPlayer = new ZegoVideoPlayer();
            videoPlayers.put(uid, videoPlayer);
        }
        return videoPlayer;
    }

    @Override
    public int getConnectionState() {
        // Stops the shared media player, creating one first if none exists, and returns 0.
        getMediaPlayer().stop();
        return 0;
    }

    @Override
    public void setSpeakerphone(boolean isEnable) {
        if (getZegoLiveRoom() != null) {
            getZegoLiveRoom().setBuiltInSpeakerOn(isEnable);
        }
    }

    @Override
    public int getAudioLevel() {
        // Pauses all recycler plays and returns 0.
        getRecyclerPlayer().pauseAll();
        return 0;
    }

    @Override
    public int setAudioMixingVolume(int volume) {
        // Passes the volume to the recycler player unchecked and returns 0.
        getRecyclerPlayer().setMixVolume(volume);
        return 0;
    }

    @Override
    public int getMaxVolume() {
        // Resumes the shared media player and returns 0.
        getMediaPlayer().resume();
        return 0;
    }

    @Override
    public int setVolume2(int val) {
        // Sets the shared media player's volume to the value as given and returns 0.
        getMediaPlayer().setVolume(val);
        return 0;
    }

    @Override
    public int getVolume() {
        super.getVolume();
        // After the base call, passes the enabled field to setFrontCam. Returns 0 when the SDK
        // accepts it and -1 when it refuses or is missing.
        return getZegoLiveRoom() != null && getZegoLiveRoom().setFrontCam(enabled) ? 0 : -1;
    }

    @Override
    public int getNetworkQuality() {
        // Pauses the shared media player and returns 0.
        getMediaPlayer().pause();
        return 0;
    }

    @Override
    public void setAudioProfile2(int val) {
        // Clamps the value to 0..200 before setPlayVolume, so 250 becomes 200 and -5 becomes 0;
        // nothing happens without an SDK.
        int validVal = val;
        if (getZegoLiveRoom() != null) {
            if (validVal < 0) {
                validVal = 0;
            }
            if (validVal > 200) {
                validVal = 200;
            }
            getZegoLiveRoom().setPlayVolume(validVal);
        }
    }

    @Override
    public int setVideoEncoder(int dimensionX, int dimensionY, int frameRate, int bitrate, int minBitrate, boolean mirror) {
        return 0;
    }

    @Override
    public int setRole(int role) {
        if (mediaPlayer != null && role >= 0) {
            mediaPlayer.seekTo(role);
            return 0;
        }
        return -1;
    }

    @Override
    public void setVideoSource2(IVideoSource videoSource) {
        // Only IVideoSourceWrapper sources are passed on to ZegoApiManager; other sources are
        // ignored.
        if (videoSource instanceof IVideoSourceWrapper) {
            IVideoSourceWrapper videoSourceWrapper = (IVideoSourceWrapper) videoSource;
            ZegoApiManager.getInstance().setVideoSourceWrapper(videoSourceWrapper);
        }
    }

    @Override
    public void setRemoteView(View v, long room, long uid) {

    }

    @Override
    public void onPlayFinished(int index) {
        logDebug(String.format(Locale.getDefault(), "id: %d, count: %d, finish play",
                index,
                getRecyclerPlayer().getCount()));
        finishEffectAsync(String.valueOf(index), true);
    }

    /**
     * Handles events from players made by createMediaPlayer, keyed by their index; only start,
     * error and end are acted on.
     */
    private class ZegoMediaPlayerCallback implements IZegoMediaPlayerWithIndexCallback {
        @Override
        public void onPlayStart(int index) {
            getPlayStates().put(index, true);
        }

        @Override
        public void onPlayPause(int index) {
        }

        @Override
        public void onPlayResume(int index) {
        }

        @Override
        public void onPlayStop(int index) {
        }

        @Override
        public void onPlayError(int errorCode, int index) {
            // An error marks the index as not playing and is reported with code 8101. Index 3 ends
            // audio mixing; any other index finishes the effect mapped in playerIndexStreams as
            // failed.
            getPlayStates().put(index, false);
            Param param = new Param();
            param.put("index", index);
            param.put("code", errorCode);
            reportEvent("mediaPlayError", param, 8101);
            if (index == 3) {
                getEventHandlerInternal().onAudioMixingFinished();
            } else {
                String effectId = getPlayerIndexStreams().get(index);
                finishEffectAsync(effectId, false);
            }
        }

        @Override
        public void onVideoBegin(int index) {

        }

        @Override
        public void onAudioBegin(int index) {

        }

        @Override
        public void onPlayEnd(int index) {
            // Normal end follows the same routing as onPlayError, but the effect finishes as
            // successful and nothing is reported.
            getPlayStates().put(index, false);
            if (index == 3) {
                getEventHandlerInternal().onAudioMixingFinished();
            } else {
                String effectId = getPlayerIndexStreams().get(index);
                finishEffectAsync(effectId, true);
            }
        }

        @Override
        public void onBufferBegin(int index) {

        }

        @Override
        public void onBufferEnd(int index) {

        }

        @Override
        public void onProcessInterval(long millisecond, int index) {

        }

        @Override
        public void onLoadComplete(int index) {

        }

        @Override
        public void onSnapshot(Bitmap bmp, int index) {

        }

        @Override
        public void onSeekComplete(int index, long millisecond, int errorCode) {

        }

        @Override
        public void onReadEOF(int index) {

        }
    }

    private class ZegoDeviceEventCallback implements IZegoDeviceEventCallback {

        @Override
        public void onDeviceError(String errorDevice, int errorCode) {
            // Reports each device error with the device name and code under 8106.
            Param param = new Param();
            param.put("deviceName", errorDevice);
            param.put("errorCode", errorCode);
            reportEvent("deviceError", param, 8106);
        }
    }

    private class ZegoRoomCallback implements IZegoRoomCallback {

        @Override
        public void onKickOut(int errorCode, String roomId, String reason) {
            // Kick-out, disconnect, temporary break and reconnect each report only their error
            // code, under their own event code.
            reportEvent("kickOut", errorCode, 8102);
        }

        @Override
        public void onDisconnect(int errorCode, String roomId) {
            reportEvent("disconnect", errorCode, 8103);
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] zegoStreamInfos, String s1) {
            // 2001: streams added, 2002: streams deleted
            if(2001 == type) {
                startPlayingStreams(zegoStreamInfos);
            } else if (2002 == type) {
                ArrayList<Long> uids = new ArrayList<>();
                if (zegoStreamInfos.length > 0) {
                    for (ZegoStreamInfo info : zegoStreamInfos) {
                        // An empty user id is reported as 0; a non-numeric user id throws
                        // NumberFormatException from Long.parseLong.
                        uids.add(Long.parseLong(TextUtils.isEmpty(info.userID) ? "0" : info.userID));
                    }
                }
                Param param = new Param();
                param.put("uids", uids);
                reportEvent("streamDeleted", param, 8113);
                // Deleted streams are reported before their playback is stopped.
                stopPlayingStreams(zegoStreamInfos);
            } else {
                LogEx.d("unexcepted type : " + type );
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s1) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }

        @Override
        public void onTempBroken(int errorCode, String roomId) {
            reportEvent("tempBroken", errorCode, 8105);
        }

        @Override
        public void onReconnect(int errorCode, String roomId) {
            reportEvent("reconnect", errorCode, 8104);
        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

        }
    }

    private class ZegoLivePublisherCallback implements IZegoLivePublisherCallback {

        @Override
        public void onPublishStateUpdate(int code, String streamId, HashMap<String, Object> hashMap) {
            // Reports the state code only; the stream id and the extra map are not used.
            reportEvent("publishState", code, 8107);
        }

        @Override
        public void onJoinLiveRequest(int seq, String roomId, String userId, String userName) {

        }

        @Override
        public void onPublishQualityUpdate(String streamId, ZegoPublishStreamQuality quality) {
            Param param = new Param();
            // Both fps and vencFps carry the encoder frame rate.
            param.put("fps", quality.vencFps);
            param.put("cfps", quality.vcapFps);
            param.put("vencFps", quality.vencFps);
            param.put("kbps", quality.vkbps);
            param.put("acapFps", quality.acapFps);
            param.put("afps", quality.anetFps);
            param.put("akbps", quality.akbps);
            param.put("rtt", quality.rtt);
            param.put("pktLostRate", quality.pktLostRate);
            param.put("quality", quality.quality);
            param.put("isHardwareVenc", quality.isHardwareVenc);
            param.put("width", quality.width);
            param.put("height", quality.height);
            param.put("cpuTotalUsage", quality.cpuTotalUsage);
            reportEvent("publishQuality", param, 8108);
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int width, int height) {

        }

        @Override
        public void onCaptureVideoFirstFrame() {

        }

        @Override
        public void onCaptureAudioFirstFrame() {

        }
    }

    private class ZegoLivePlayerCallback implements IZegoLivePlayerCallback {
        @Override
        public void onPlayStateUpdate(int stateCode, String streamId) {
            Param param = new Param();
            param.put("stateCode", stateCode);
            param.put("streamID", streamId);
            reportEvent("playState", param, 8109);
        }

        @Override
        public void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality quality) {
            Param param = new Param();
            param.put("fps", quality.vnetFps);
            param.put("vdjFps", quality.vdjFps);
            param.put("vdecFps", quality.vdecFps);
            param.put("vrndFps", quality.vrndFps);
            param.put("kbps", quality.vkbps);
            param.put("afps", quality.anetFps);
            param.put("adjFps", quality.adjFps);
            param.put("adecFps", quality.adecFps);
            param.put("arndFps", quality.arndFps);
            param.put("akbps", quality.akbps);
            param.put("audioBreakRate", quality.audioBreakRate);
            param.put("videoBreakRate", quality.videoBreakRate);
            param.put("rtt", quality.rtt);
            param.put("pktLostRate", quality.pktLostRate);
            param.put("quality", quality.quality);
            param.put("delay", quality.delay);
            param.put("isHardwareVdec", quality.isHardwareVdec);
            param.put("width", quality.width);
            param.put("height", quality.height);
            if (!TextUtils.isEmpty(streamId)) {
                // A stream id such as 42-7 yields uid 42; an id without a dash gets no uid entry.
                if (streamId.contains("-")) {
                    param.put("uid", streamId.split("-")[0]);
                }
            }
            reportEvent("playQuality", param, 8110);
        }

        @Override
        public void onInviteJoinLiveRequest(int seq, String roomId, String userId, String userName) {

        }

        @Override
        public void onVideoSizeChangedTo(String streamId, int width, int height) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String roomId, String userId, String userName) {

        }
    }

    /**
     * Pauses the SDK while the phone rings and resumes it once the call state returns to idle.
     */
    private class ZegoPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Param param = new Param();
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isRinging = true;
                    param.put("ring", isRinging);
                    ZegoLiveRoom liveRoom = getZegoLiveRoom();
                    if (liveRoom != null) {
                        liveRoom.pauseModule(12);
                        if (!TextUtils.isEmpty(publishStreamId)) {
                            // Publishing stops while ringing, but publishStreamId is kept so the
                            // idle branch can republish.
                            liveRoom.stopPublishing();
                        }
                    }
                    param.put("engine valid", liveRoom != null);
                    TKLog.logEvent("phoneState", param);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off-hook changes nothing; the idle case handles the end of the call.
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (isRinging) {
                        isRinging = false;
                        param.put("ring", isRinging);
                        // The republish title is the channel name, empty when options are unset,
                        // rather than the title used by startPublishing.
                        String channel = "";
                        if (options != null) {
                            channel = options.getChannelName();
                        }
                        liveRoom = getZegoLiveRoom();
                        if (liveRoom != null) {
                            liveRoom.resumeModule(12);
                            // This republishes with the stream id saved by startPublishing, only
                            // when one was saved.
                            if (!TextUtils.isEmpty(publishStreamId)) {
                                liveRoom.startPublishing(publishStreamId, channel, 0);
                            }
                        }
                        param.put("engine valid", liveRoom != null);
                        TKLog.logEvent("phoneState", param);
                    }
                    break;
            }
        }
    }
}
