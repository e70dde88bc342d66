/*
 * Connects the app's RTC engine interface to the Zego live-room SDK: it sets up the SDK, joins and
 * leaves rooms, previews and publishes local media, plays remote streams in the views the app
 * registered, and runs mixing, effects, recording and volume. Local microphone audio can come from
 * an external audio source, whose frames are volume-scaled and pushed into the SDK's external
 * audio device. Capture starts only while audio is unmuted, publishing is on and no phone call is
 * ringing, and it retries a limited number of times after a failure. Phone-state callbacks pause
 * and restart publishing around incoming calls. Media players and recorders are created lazily and
 * are all torn down in destroyEngine.
 */
package com.rendavel.rtc.zego;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rendavel.audiosource.AudioSourceFrame;
import com.rendavel.audiosource.AudioSourceSink;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.BaseRTCEngine;
import com.rendavel.rtc.rtc.InitSdkFinishCallback;
import com.rendavel.rtc.rtc.RTCEngineDesc;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.RTCPlayer;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.PositionSelection;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.rtc.rtc.utils.ThreadHelper;
import com.rendavel.rtc.utils.CameraLog;
import com.rendavel.rtc.utils.LogPathManager;
import com.rendavel.rtc.zego.interfaces.SurfaceCallback;
import com.rendavel.rtc.zego.service.ThreadPool;
import com.rendavel.rtc.zego.videoconsumer.VideoFrameDispatcher;
import com.rendavel.video.capture.PixelFormat;
import com.rendavel.videosource.render.FISORenderView;
import com.rendavel.videosource.render.FISORenderViewManager;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.audiodevice.ZegoExternalAudioDevice;
import com.zego.zegoavkit2.entities.ZegoAudioFrame;
import com.zego.zegoavkit2.mediarecorder.IZegoMediaRecordCallback;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordChannelIndex;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordFormat;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordType;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecorder;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RTCEngineZego extends BaseRTCEngine implements LocalEffectPlayer.PlayerCallback {

    /**
     * How many delayed restarts scheduleCaptureRetry allows in a row before it stops retrying. A
     * pushed frame sets the count back to zero.
     */
    private static final int CAPTURE_RETRY_LIMIT = 2;

    /**
     * Video players keyed by the placeholder id passed to createPlayer. releaseLocalVideoPlayers
     * sets this to null, and createPlayer builds it again.
     */
    private HashMap<Long, LocalVideoPlayer> localVideoPlayers = new HashMap<>();

    /**
     * Set by publishStream and cleared on logout and destroy. When it is non-empty,
     * handlePhoneState stops and restarts publishing around a call.
     */
    private String publishStreamId;

    JoinRoomOptions joinOptions;

    /**
     * Copied from the join options. When true, loginAndPreview skips the room login.
     */
    private volatile boolean preview;

    private final TelephonyManager telephonyManager;
    private final PhoneStateListener legacyPhoneStateListener;
    private final ZegoPhoneStateListener phoneStateCallback;
    /**
     * True from a ringing call state until the next idle state. While set, external capture will
     * not start or retry.
     */
    private volatile boolean ringing;

    /**
     * Maps the text before a stream id's first '-' to the full stream id, so muteRemoteAudio and
     * muteRemoteVideo can find the stream for a user id.
     */
    private Map<String, String> playStreamIds;
    /**
     * The surface callback registered for each remote SurfaceView. An older one is removed before
     * a new one is added, and all are removed on destroy.
     */
    private final Map<SurfaceView, SurfaceHolder.Callback> playViewCallbacks = new HashMap<>();
    /**
     * Whether the SDK's external audio device really was switched on. This is separate from the
     * isExternalAudioEnabled() setting it is derived from.
     */
    private volatile boolean externalAudioEnabled;
    /**
     * Whether ZegoExternalAudioDevice.startCapture succeeded and has not yet been matched by
     * stopCapture.
     */
    private volatile boolean audioCapturing;
    /**
     * False while local audio is muted through muteLocalAudio. Captured frames are dropped then.
     */
    private volatile boolean audioEnabled = true;
    private volatile boolean publishEnabled;
    /**
     * Percentage applied to external PCM samples, kept in 0..200 by setRecordingVolume. At 100 the
     * frames are copied unchanged.
     */
    private volatile int captureVolume = 100;
    /**
     * Retries already scheduled since the last successful push or full stop. It is compared
     * against CAPTURE_RETRY_LIMIT and checked again by retryCapture.
     */
    private volatile int captureRetryCount;

    private final ZegoEventHandler eventHandler = new ZegoEventHandler(this);

    private OrientationEventListener orientationListener;
    /**
     * Counts video frames dropped for lack of a capture client, so the warning is logged only now
     * and then.
     */
    private int dropFrameCount;

    private Map<String, LocalEffectPlayer> playerMap;

    private Map<String, View> sideMap;

    /**
     * Filled from outside this class through getPlayingPlayerMap. The key is a media player index.
     */
    private final Map<Integer, Boolean> playingPlayerMap = new HashMap<>();

    private LocalEffectPlayer effectPlayer;
    private ZegoSoundCallback soundCallback;

    private ZegoMediaPlayer mediaPlayer;
    private ZegoMediaRecorder mediaRecorder;
    private final ZegoLivePlayCallback livePlayCallback = new ZegoLivePlayCallback(this);

    /**
     * Push statistics for external audio. They are logged every 500 frames and once more when
     * capture stops.
     */
    private int pushFailCount;
    private int pushFrameCount;
    private long maxPushCostMs;
    /**
     * Rotation in degrees set by setVideoRotation and sent with each external video frame, unless
     * the options are in computer mode.
     */
    private volatile int frameRotation;

    /**
     * Only one of the two phone-state listeners is created, chosen by the SDK level. register and
     * unregister choose the same way, so they never touch the null one.
     */
    public RTCEngineZego(Context context) {
        super(context);
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        this.phoneStateCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new ZegoPhoneStateListener() : null;
        // Before API level S, call state comes through the deprecated PhoneStateListener. Both
        // listener paths end in handlePhoneState.
        this.legacyPhoneStateListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                handlePhoneState(state);
            }
        } : null;
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of passing null to the
     * logger.
     */
    private static void logRtc(String message) {
        TKLog.logMessage("rtc", String.valueOf(message));
    }

    /**
     * Logs nothing when no frame was pushed and none failed, so an idle session leaves no stats
     * line.
     */
    private void logAudioPushStats(String stage) {
        if (pushFrameCount == 0 && pushFailCount == 0) {
            return;
        }
        CameraLog.logWarn("zego_external_audio_push_stats: stage=" + stage
                + ", frames=" + pushFrameCount
                + ", pushFail=" + pushFailCount
                + ", maxPushCostMs=" + maxPushCostMs);
    }

    /**
     * Returns true without doing anything when external audio is not configured; a device left on
     * from before is switched off in that case. Otherwise it enables the device and sets its
     * source. A nonzero result switches the device back off and returns false, which makes SDK
     * init report failure.
     */
    private boolean enableExternalAudio() {
        if (!isExternalAudioEnabled()) {
            if (externalAudioEnabled) {
                ZegoExternalAudioDevice.enableExternalAudioDevice(false);
                externalAudioEnabled = false;
            }
            return true;
        }
        // Cleared before the calls below so the flag stays false if any of them fails.
        externalAudioEnabled = false;
        ZegoExternalAudioDevice.enableExternalAudioDevice(true);
        int result = ZegoExternalAudioDevice.setAudioSource(0, 1);
        if (result != 0) {
            ZegoExternalAudioDevice.enableExternalAudioDevice(false);
            externalAudioEnabled = false;
            CameraLog.logDebug("zego set external audio source failure, code=" + result);
            return false;
        }
        externalAudioEnabled = true;
        CameraLog.logWarn("zego external audio device enabled");
        return true;
    }

    /**
     * Counts the frame and keeps the slowest push time. For example, the 500th and 1000th frames
     * each trigger a "window" stats line.
     */
    private void updatePushStats(long costMs) {
        pushFrameCount++;
        if (costMs > maxPushCostMs) {
            maxPushCostMs = costMs;
        }
        if (pushFrameCount % 500 == 0) {
            logAudioPushStats("window");
        }
    }

    /**
     * Clears the ringing flag before listening, so a ringing state left from an earlier session
     * cannot block capture.
     */
    private void registerPhoneStateListener() {
        ringing = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API level S and above, a telephony callback needs READ_PHONE_STATE, so the
            // permission is checked first.
            if (context == null || ContextCompat.checkSelfPermission(
                    context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Activity activity = options != null ? options.getActivity() : null;
                if (activity != null) {
                    // Without the permission, registration is deferred to
                    // onPermissionResult. With no activity to ask from, call state is not
                    // watched at all.
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
                return;
            }
            // Callbacks run on the shared thread pool executor, not the main thread, so
            // handlePhoneState can run alongside other engine calls.
            telephonyManager.registerTelephonyCallback(
                    ThreadPool.INSTANCE.getExecutor(), phoneStateCallback);
        } else {
            telephonyManager.listen(legacyPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Runs only when the options supply a sound capture callback. Otherwise no monitor is started
     * and soundCallback stays null.
     */
    private void startSoundLevelMonitor() {
        if (options == null || options.getSoundCaptureCallback() == null) {
            return;
        }
        soundCallback = new ZegoSoundCallback(options.getSoundCaptureCallback());
        // The monitor cycle comes from getSoundCaptureInterval and must be set before start.
        ZegoSoundLevelMonitor.getInstance().setCycle(getSoundCaptureInterval());
        ZegoSoundLevelMonitor.getInstance().setCallback(soundCallback);
        ZegoSoundLevelMonitor.getInstance().start();
    }

    /**
     * Sends device, room, publisher, engine and live events to the shared eventHandler, and player
     * events to livePlayCallback. Nothing is bound if the SDK has no live room.
     */
    private void bindRoomCallbacks() {
        ZegoLiveRoom liveRoom = getLiveRoom();
        if (liveRoom == null) {
            return;
        }
        liveRoom.setZegoDeviceEventCallback(eventHandler);
        liveRoom.setZegoRoomCallback(eventHandler);
        liveRoom.setZegoLivePublisherCallback(eventHandler);
        liveRoom.setZegoLivePlayerCallback(livePlayCallback);
        liveRoom.setZegoAVEngineCallback(eventHandler);
        liveRoom.setZegoLiveEventCallback(eventHandler);
    }

    /**
     * Nulling the recorder makes the next startRecord build a new one with a new callback.
     */
    private void stopMediaRecord() {
        if (mediaRecorder != null) {
            mediaRecorder.stopRecord(ZegoMediaRecordChannelIndex.MAIN);
            mediaRecorder = null;
        }
    }

    /**
     * The event callback is cleared before uninit so the released player reports no more events to
     * eventHandler.
     */
    private void releaseMediaPlayer(ZegoMediaPlayer player) {
        if (player != null) {
            player.setEventWithIndexCallback(null);
            player.uninit();
        }
    }

    /**
     * Logs the final totals before zeroing, so each capture session ends with one summary line.
     */
    private void resetPushStats() {
        logAudioPushStats("final");
        pushFrameCount = 0;
        pushFailCount = 0;
        maxPushCostMs = 0;
    }

    private boolean shouldResetLocalSurface() {
        return options != null && options.isResetLocalSurface();
    }

    /**
     * Runs only when the options ask for local surface resets and the view is a SurfaceView. Each
     * time the surface is recreated, the SDK preview is pointed at it again.
     */
    private void bindLocalSurface(View view) {
        if (!shouldResetLocalSurface() || !(view instanceof SurfaceView)) {
            return;
        }
        final SurfaceView surfaceView = (SurfaceView) view;
        surfaceView.getHolder().addCallback(new SurfaceCallback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                super.surfaceCreated(holder);
                ZegoLiveRoom liveRoom = getLiveRoom();
                if (liveRoom != null) {
                    liveRoom.setPreviewView(surfaceView);
                }
            }
        });
    }

    private boolean shouldResetRemoteSurface() {
        return options != null && options.isResetRemoteSurface();
    }

    /**
     * Picks the orientation source in this order: a fixed preview position, then the freeform case
     * with orientation 2, then a rotated camera with orientation 1, which both use ROTATION_90.
     * Otherwise a listener follows the display rotation.
     */
    private void updatePreviewOrientation() {
        PositionSelection selection = PositionSelection.INSTANCE;
        if (-1 != selection.getPreviewPosition()) {
            if (getLiveRoom() != null) {
                getLiveRoom().setAppOrientation(RTCHelper.toRotationIndex(selection.getPreviewPosition()));
            }
            return;
        }
        if (RTCHelper.isHuaweiFreeformMode(context) && options.getOrientation() == 2) {
            if (getLiveRoom() != null) {
                getLiveRoom().setAppOrientation(Surface.ROTATION_90);
            }
            return;
        }
        if (options.isCameraRotated() && options.getOrientation() == 1) {
            if (getLiveRoom() != null) {
                getLiveRoom().setAppOrientation(Surface.ROTATION_90);
            }
            return;
        }
        // The listener is built once and reused across joins, and destroyEngine disables it and
        // sets it to null.
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                int lastOrientation = -1;

                @Override
                public void onOrientationChanged(int orientation) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null && windowManager.getDefaultDisplay() != null) {
                        if (getLiveRoom() != null) {
                            int rotation = windowManager.getDefaultDisplay().getRotation();
                            // The SDK is told only when the display rotation changes, not on every
                            // sensor reading. lastOrientation starts at -1, so the first reading
                            // is always sent.
                            if (lastOrientation != rotation) {
                                getLiveRoom().setAppOrientation(rotation);
                                lastOrientation = rotation;
                            }
                        }
                    }
                }
            };
        }
        orientationListener.enable();
    }

    /**
     * Turns on the mic and camera before startPreview. The result is logged, and a missing live
     * room is logged as an invalid engine.
     */
    private void startPreview() {
        Param param = new Param();
        ZegoLiveRoom liveRoom = getLiveRoom();
        if (liveRoom == null) {
            param.put("engine valid", false);
            TKLog.logNamedParam("startPreview", param);
            return;
        }
        liveRoom.setCapturePipelineScaleMode(1);
        liveRoom.enableMic(true);
        liveRoom.enableCamera(true);
        boolean success = liveRoom.startPreview();
        param.put("startPreview", success);
        TKLog.logNamedParam("startPreview", param);
    }

    /**
     * Synchronized with the stop and retry paths so the capture flags change together. Every
     * condition for capture is checked again here because retries can arrive after state has
     * changed.
     */
    private synchronized void startExternalAudioCapture() {
        if (!isExternalAudioEnabled() || !externalAudioEnabled || !audioEnabled || !publishEnabled || ringing) {
            return;
        }
        // Already capturing with the source running means there is nothing to do. Capturing
        // without a running source skips startCapture and only reattaches the sink below.
        if (audioCapturing && isExternalAudioRunning()) {
            return;
        }
        if (!audioCapturing) {
            // A failed device start goes through the retry path, which stops everything and may
            // try again after a delay.
            audioCapturing = ZegoExternalAudioDevice.startCapture();
            if (!audioCapturing) {
                scheduleCaptureRetry("zego start external audio capture failure");
                return;
            }
        }
        AudioSourceSink sink = new AudioSourceSink() {
            private ByteBuffer buffer;

            // Reuses one direct little-endian buffer and grows it only when a frame is larger. The
            // limit is set to this frame's length, so the output holds exactly the frame's bytes.
            private ByteBuffer allocateBuffer(int capacity) {
                if (buffer == null || buffer.capacity() < capacity) {
                    buffer = ByteBuffer.allocateDirect(capacity).order(ByteOrder.LITTLE_ENDIAN);
                }
                buffer.clear();
                buffer.limit(capacity);
                return buffer;
            }

            // Scales 16-bit PCM samples by the capture volume; other data is copied unchanged.
            private void writeFrame(ByteBuffer output, AudioSourceFrame frame) {
                byte[] data = frame.getData();
                int length = frame.getLength();
                int volume = captureVolume;
                // volume is read once so the whole frame uses the same value even if
                // setRecordingVolume changes it meanwhile.
                if (volume == 100 || frame.getBytesPerSample() != 2) {
                    output.put(data, 0, length);
                    return;
                }
                // Only whole 16-bit samples are scaled. An odd trailing byte is copied unchanged
                // at the end, so the output length matches the input length.
                int end = length - (length % 2);
                for (int i = 0; i < end; i += 2) {
                    // Rebuilds a little-endian signed sample: the low byte is masked and the high
                    // byte keeps its sign. For example, bytes 0x00,0x40 give 16384, and at volume
                    // 50 that becomes 8192.
                    int sample = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
                    long scaled = (long) sample * volume / 100L;
                    // At volume 200, a sample of 20000 would be 40000, so it is clamped to 32767
                    // rather than wrapping to a negative value.
                    if (scaled > Short.MAX_VALUE) {
                        scaled = Short.MAX_VALUE;
                    } else if (scaled < Short.MIN_VALUE) {
                        scaled = Short.MIN_VALUE;
                    }
                    // The buffer is little-endian, so putShort writes the bytes in the same order
                    // they were read.
                    output.putShort((short) scaled);
                }
                if (end < length) {
                    output.put(data[end]);
                }
            }

            @Override
            public void onFrame(AudioSourceFrame frame) {
                // Frames that arrive after a mute, a publish stop or a capture stop are dropped
                // before any copying.
                if (!audioEnabled || !publishEnabled || !audioCapturing) {
                    return;
                }
                ZegoAudioFrame zegoFrame = new ZegoAudioFrame();
                zegoFrame.frameType = 4097;
                zegoFrame.samples = frame.getSamples();
                zegoFrame.bytesPerSample = frame.getBytesPerSample();
                zegoFrame.channels = frame.getChannels();
                zegoFrame.sampleRate = frame.getSampleRate();
                zegoFrame.timeStamp = 0;
                zegoFrame.configLen = 0;
                // bufLen is the original length, which writeFrame keeps the same. flip below then
                // makes the buffer's limit match it.
                zegoFrame.bufLen = frame.getLength();
                ByteBuffer outputBuffer = allocateBuffer(frame.getLength());
                writeFrame(outputBuffer, frame);
                outputBuffer.flip();
                zegoFrame.buffer = outputBuffer;
                long startMs = System.currentTimeMillis();
                boolean pushed = ZegoExternalAudioDevice.onRecordAudioFrame(zegoFrame);
                updatePushStats(System.currentTimeMillis() - startMs);
                if (pushed) {
                    // A successful push resets the retry budget. A retry already scheduled then
                    // sees a changed count and does nothing.
                    captureRetryCount = 0;
                    return;
                }
                pushFailCount++;
                // Logs the 1st, 51st, 101st and so on failures, so a steady run of failures does
                // not flood the log.
                if (pushFailCount % 50 == 1) {
                    CameraLog.logVerbose("zego push external audio frame failure");
                }
            }

            @Override
            public void onError(int code, String info) {
                scheduleCaptureRetry(info);
            }
        };
        // If the sink cannot be attached, the device capture just started is stopped again,
        // leaving audioCapturing false.
        if (!startExternalAudio(sink)) {
            ZegoExternalAudioDevice.stopCapture();
            audioCapturing = false;
        }
    }

    private synchronized void stopExternalAudioCapture() {
        stopAudioCapture(true);
    }

    /**
     * The retry path passes false so its count survives the stop. Normal stops pass true, so the
     * next session starts with a full retry budget.
     */
    private void stopAudioCapture(boolean resetRetryCount) {
        stopExternalAudio();
        if (audioCapturing) {
            ZegoExternalAudioDevice.stopCapture();
            audioCapturing = false;
        }
        if (resetRetryCount) {
            captureRetryCount = 0;
        }
        resetPushStats();
    }

    /**
     * Stops capture under the lock, then claims a retry slot only if capture is still wanted. With
     * a limit of 2, failures take the count from 0 to 1 and then to 2. A third failure schedules
     * nothing until a push or a full stop resets the count.
     */
    private void scheduleCaptureRetry(String reason) {
        int retryCount;
        synchronized (this) {
            stopAudioCapture(false);
            if (isExternalAudioEnabled() && externalAudioEnabled && audioEnabled && publishEnabled && !ringing
                    && captureRetryCount < CAPTURE_RETRY_LIMIT) {
                retryCount = captureRetryCount + 1;
                captureRetryCount = retryCount;
            } else {
                retryCount = 0;
            }
        }
        // The error is reported on every failure, retried or not, and outside the lock so
        // callbacks cannot block the capture methods.
        reportError(false, 2000, reason);
        if (retryCount > 0) {
            CameraLog.logVerbose("zego external audio capture retry scheduled, count=" + retryCount);
            final int scheduledCount = retryCount;
            // The restart runs 500 ms later with the count it claimed, which retryCapture compares
            // against the current count.
            ThreadHelper.c(() -> retryCapture(scheduledCount), 500L);
        }
    }

    // Only retries if no newer failure or success has changed the retry count meanwhile.
    private void retryCapture(int retryCount) {
        if (captureRetryCount == retryCount) {
            startExternalAudioCapture();
        }
    }

    /**
     * Unregisters the same listener object that registerPhoneStateListener chose for this SDK
     * level. It also clears ringing so a call in progress does not block a later session.
     */
    private void unregisterPhoneStateListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyManager.unregisterTelephonyCallback(phoneStateCallback);
        } else {
            telephonyManager.listen(legacyPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        ringing = false;
    }

    /**
     * The wrapper's callback is cleared before the monitor stops, so a level report already on its
     * way reaches no app callback.
     */
    private void stopSoundLevelMonitor() {
        if (soundCallback != null) {
            soundCallback.clearCallback();
            soundCallback = null;
        }
        ZegoSoundLevelMonitor.getInstance().stop();
        ZegoSoundLevelMonitor.getInstance().setCallback(null);
    }

    /**
     * One-shot form of the orientation choice, used when publishing. The display rotation is read
     * once. The freeform and rotated-camera cases both replace it with ROTATION_90, and a fixed
     * preview position overrides everything.
     */
    private void applyAppOrientation(ZegoLiveRoom liveRoom) {
        PositionSelection selection = PositionSelection.INSTANCE;
        if (-1 != selection.getPreviewPosition()) {
            liveRoom.setAppOrientation(RTCHelper.toRotationIndex(selection.getPreviewPosition()));
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (RTCHelper.isHuaweiFreeformMode(context) && options.getOrientation() == 2) {
            rotation = Surface.ROTATION_90;
        }
        if (options.isCameraRotated() && options.getOrientation() == 1) {
            rotation = Surface.ROTATION_90;
        }
        liveRoom.setAppOrientation(rotation);
    }

    /**
     * Keeps volumes in 0..200: for example, -5 becomes 0 and 250 becomes 200.
     */
    private int clampVolume(int volume) {
        return Math.max(0, Math.min(200, volume));
    }

    /**
     * Plays one remote stream into the view registered for its user. Each early return is logged
     * under "startPlaying".
     */
    private void startRemoteStream(ZegoStreamInfo streamInfo) {
        Param param = new Param();
        // With no views registered at all, nothing is played. The logged value is then true.
        if (getPendingTasks().isEmpty()) {
            param.put("mRemoteVideoViews", getPendingTasks().isEmpty());
            TKLog.logNamedParam("startPlaying", param);
            return;
        }

        String streamId = streamInfo.streamID;
        if (TextUtils.isEmpty(streamId)) {
            param.put("streamId invalid", true);
            TKLog.logNamedParam("startPlaying", param);
            return;
        }

        final ZegoLiveRoom liveRoom = getLiveRoom();
        if (liveRoom == null) {
            param.put("engine valid", false);
            TKLog.logNamedParam("startPlaying", param);
            return;
        }

        if (playStreamIds == null) {
            playStreamIds = new HashMap<>();
        }
        // The user key is the text before the first '-'. For example, stream "42-abc" gives "42",
        // which matches the key setRemoteView stored for user 42.
        final String userId = streamInfo.streamID.split("-")[0];
        playStreamIds.put(userId, streamId);
        // If no view is registered for this user, view is null and the stream is still started
        // without a view.
        final View view = (View) getPendingTasks().get(userId);
        liveRoom.startPlayingStream(streamId, view);

        // When a remote surface is recreated, the SDK is pointed at it again through
        // updatePlayView with the stream id.
        if (shouldResetRemoteSurface() && view instanceof SurfaceView) {
            final SurfaceView surfaceView = (SurfaceView) view;
            // Removing the old callback first keeps one callback per view when the same view is
            // used to play again.
            SurfaceHolder.Callback oldCallback = playViewCallbacks.remove(surfaceView);
            if (oldCallback != null) {
                surfaceView.getHolder().removeCallback(oldCallback);
            }
            SurfaceHolder.Callback playViewCallback = new SurfaceCallback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    ZegoLiveRoom room = getLiveRoom();
                    if (room != null) {
                        room.updatePlayView(streamId, surfaceView);
                    }
                }
            };
            surfaceView.getHolder().addCallback(playViewCallback);
            playViewCallbacks.put(surfaceView, playViewCallback);
        }

        // The view mode and video activation are applied after playback starts, because both need
        // the stream id to be known to the SDK.
        liveRoom.setViewMode(1, streamId);
        liveRoom.activateVideoPlayStream(streamId, true, 1);
        TKLog.logNamedParam("startPlaying", param);
    }

    /**
     * Stops playback in the SDK only. The playStreamIds entry and the registered view stay in
     * place.
     */
    private void stopRemoteStream(ZegoStreamInfo streamInfo) {
        String streamId = streamInfo.streamID;
        if (!TextUtils.isEmpty(streamId)) {
            ZegoLiveRoom liveRoom = getLiveRoom();
            if (liveRoom != null) {
                liveRoom.stopPlayingStream(streamId);
            }
        }
    }

    @Override
    public void setRemoteSurface(SurfaceView surfaceView, long userId) {
        // Views are keyed by the decimal string of the user id, the same form startRemoteStream
        // gets from the stream id.
        getPendingTasks().put(String.valueOf(userId), surfaceView);
    }

    @Override
    public void setRemoteView(View view, long userId) {
        getPendingTasks().put(String.valueOf(userId), view);
    }

    @Override
    public void init(RtcEngineOptions options, InitSdkFinishCallback initSdkFinishCallback) {
        this.options = options;
        CameraLog.logWarn("zego rtcEngineOptions valid: " + (options != null));
        String vendorKey = options != null ? options.getVendorKey() : "";

        if (!TextUtils.isEmpty(vendorKey)) {
            // The vendor key is a comma-separated list of hex bytes.
            String[] values = vendorKey.split(",");
            byte[] signData = new byte[values.length];

            int hex;
            for (int i = 0; i < signData.length; ++i) {
                // Each entry is trimmed, stripped of "0x" and read as hex; for example " 0x1f"
                // becomes 31. An entry that is not hex throws NumberFormatException out of init,
                // and values above 0xFF lose their high bits in the byte cast.
                hex = Integer.valueOf(values[i].trim().replace("0x", ""), 16);
                signData[i] = (byte) hex;
            }

            ZegoApiManager.getInstance(this).initSdk(
                    options, getLogPath(), signData, code -> onSdkInitFinished(initSdkFinishCallback, code));
        } else {
            if (initSdkFinishCallback != null) {
                initSdkFinishCallback.onFinish(false);
            }
        }
    }

    /**
     * Success needs SDK code 0 and a working external audio setup. Room callbacks, phone-state
     * listening and the sound monitor are set up only in that case, before the caller hears the
     * result.
     */
    private void onSdkInitFinished(InitSdkFinishCallback initSdkFinishCallback, int code) {
        boolean success = code == 0;
        if (success) {
            success = enableExternalAudio();
            if (success) {
                bindRoomCallbacks();
                registerPhoneStateListener();
                startSoundLevelMonitor();
            }
        }
        if (initSdkFinishCallback != null) {
            initSdkFinishCallback.onFinish(success);
        }
        LogEx.d("init zego sdk success ? " + success);
    }

    @Override
    public void onPermissionResult(String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        for (int i = 0; i < permissions.length; ++i) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    telephonyManager.registerTelephonyCallback(
                            ThreadPool.INSTANCE.getExecutor(), phoneStateCallback);
                }
                return;
            }
        }
    }

    @Override
    public String getLogPath() {
        // Returns null before init has stored options. Otherwise the path comes from the room and
        // user ids.
        return options == null ? null : LogPathManager.INSTANCE.buildLogDirectory(
                3, options.getRoomId(), options.getUserId());
    }

    @Override
    public Runnable createJoinTask(JoinRoomOptions joinRoomOptions, RtcCallback rtcCallback) {
        this.preview = joinRoomOptions.isPreview();
        this.joinOptions = joinRoomOptions;
        return () -> loginAndPreview(rtcCallback, joinRoomOptions);
    }

    @Override
    public void destroyEngine() {
        super.destroyEngine();
        stopExternalAudioCapture();
        frontCamera = true;
        this.publishStreamId = null;
        this.publishEnabled = false;
        this.audioEnabled = true;
        this.captureVolume = 100;
        if (this.playStreamIds != null) {
            this.playStreamIds.clear();
            this.playStreamIds = null;
        }
        for (Map.Entry<SurfaceView, SurfaceHolder.Callback> entry : playViewCallbacks.entrySet()) {
            entry.getKey().getHolder().removeCallback(entry.getValue());
        }
        playViewCallbacks.clear();
        if (this.orientationListener != null) {
            this.orientationListener.disable();
            this.orientationListener = null;
        }
        if (sideMap != null) {
            sideMap.clear();
            sideMap = null;
        }

        stopMediaRecord();
        // getEffectPlayer creates a player if none exists, so an effect player is always built and
        // released here.
        getEffectPlayer().release();
        getPlayerMap().clear();
        releaseLocalVideoPlayers();
        releaseMediaPlayer(this.mediaPlayer);
        releaseResources();
        this.mediaPlayer = null;
        this.effectPlayer = null;
        dropFrameCount = 0;
        unregisterPhoneStateListener();
        stopSoundLevelMonitor();
        CameraLog.logWarn("zego rtcEngine released");
    }

    @Override
    public Runnable createLeaveTask(long rid, RtcCallback rtcCallback) {
        stopMediaRecord();
        this.publishEnabled = false;
        stopExternalAudioCapture();
        return () -> logoutRoom(rtcCallback);
    }

    @Override
    public void startRecord(RtcCallback rtcCallback, long startTime) {
        super.startRecord(rtcCallback, startTime);
        if (mediaRecorder == null) {
            mediaRecorder = new ZegoMediaRecorder();
            mediaRecorder.setZegoMediaRecordCallback(new IZegoMediaRecordCallback() {
                @Override
                public void onMediaRecord(int errCode, ZegoMediaRecordChannelIndex channel, String path) {
                    TKLog.logMessage("rtc", "onMediaRecord(): errCode: " + errCode + ", channel: " + channel + ", path: " + path);
                    // Code 0 reports success. Positive codes other than 5 and 6 report failure,
                    // and other codes are only logged.
                    if (errCode == 0) {
                        reportSuccess(rtcCallback);
                    } else if (errCode > 0 && errCode != 5 && errCode != 6) {
                        reportClassroomError(rtcCallback, "start recording failure", errCode);
                    }
                }

                @Override
                public void onRecordStatusUpdate(ZegoMediaRecordChannelIndex channel, String path, long duration, long current) {

                }
            });
        }

        boolean success = mediaRecorder.startRecord(
                ZegoMediaRecordChannelIndex.MAIN, ZegoMediaRecordType.AUDIO,
                getRecordPath(true), false, 1000, ZegoMediaRecordFormat.AAC);

        // A start refused outright is reported at once with code -1, because no callback will
        // follow.
        if (!success) {
            reportClassroomError(rtcCallback, "start recording failure", -1);
        }
    }

    @Override
    public void stopRecord(RtcCallback rtcCallback) {
        super.stopRecord(rtcCallback);
        stopMediaRecord();


        if (rtcCallback != null) {
            rtcCallback.onSuccess(createParam(getRecordPath(false), false));
        }
    }

    @Override
    public SurfaceView createSurfaceView() {
        return new SurfaceView(context);
    }

    @Override
    public View createRenderView(boolean textureVideoView, boolean enableBeauty) {
        if (textureVideoView) {
            return FISORenderViewManager.create(context, enableBeauty).getView();
        } else {
            return createSurfaceView();
        }
    }

    @Override
    public void setLocalPreview(View view) {
        this.bindLocalSurface(view);

        // FISORenderView instances are not given to the SDK as the preview view. Any other view
        // becomes the preview view with view mode 1.
        if (!(view instanceof FISORenderView)) {
            ZegoLiveRoom liveRoom = getLiveRoom();
            if (liveRoom != null) {
                liveRoom.setPreviewView(view);
                liveRoom.setPreviewViewMode(1);
            }
        }
    }

    @Override
    public String getSdkVersion() {
        return ZegoLiveRoom.version();
    }

    @Override
    public RTCEngineDesc getEngineDesc() {
        // Built once, then the cached value is returned.
        if (engineDesc == null) {
            engineDesc = new RTCEngineDesc("zego", getSdkVersion(), true);
        }

        return engineDesc;
    }

    /**
     * Returns whatever live room the shared API manager holds, which is null before init finishes
     * and after uninit. Callers check for null.
     */
    private ZegoLiveRoom getLiveRoom() {
        ZegoApiManager apiManager = ZegoApiManager.getInstance(this);
        return apiManager.getLiveRoom();
    }

    private void loginAndPreview(RtcCallback rtcCallback, JoinRoomOptions joinRoomOptions) {
        // roomCallback is stored first so room events from eventHandler can reach the caller once
        // login is under way.
        this.roomCallback = rtcCallback;
        // Preview mode starts the camera and reports the join at once, without logging in to a
        // room.
        if (preview) {
            startPreview();
            // The orientation is managed here only when the options' camera-engine flag is off.
            if (!options.useRendaVelCameraEngine()) {
                updatePreviewOrientation();
            }
            notifyJoinRoom();
            return;
        }
        ZegoLiveRoom liveRoom = getLiveRoom();
        boolean loginRet = false;
        if (liveRoom != null) {
            // The room id is passed as its decimal string, with eventHandler as the login
            // callback.
            loginRet = liveRoom.loginRoom(
                    String.valueOf(joinRoomOptions.getRoomId()),
                    2, eventHandler);
            if (loginRet) {
                startPreview();
                if (!this.options.useRendaVelCameraEngine()) {
                    updatePreviewOrientation();
                }
            }
        }
        // A login refused at once gets no room callback, so the join fails here.
        if (!loginRet) {
            roomCallback = null;
            onJoinResult(-1L, rtcCallback);
        }
    }

    /**
     * Publishing and preview are stopped only if a stream was published. The SDK callbacks are
     * removed only when logoutRoom returns true.
     */
    private void logoutRoom(RtcCallback rtcCallback) {
        ZegoLiveRoom liveRoom = getLiveRoom();
        this.roomCallback = rtcCallback;
        if (liveRoom != null) {
            if (!TextUtils.isEmpty(publishStreamId)) {
                liveRoom.stopPublishing();
                liveRoom.stopPreview();
                liveRoom.setPreviewView(null);

                liveRoom.stopPlayingStream(publishStreamId);
                publishStreamId = null;
            }

            if (liveRoom.logoutRoom()) {
                liveRoom.setZegoLivePublisherCallback(null);
                liveRoom.setZegoLivePlayerCallback(null);
                liveRoom.setZegoRoomCallback(null);
            }
        }
    }

    @Override
    public boolean setVideoProfile(VideoProfile videoProfile) {
        ZegoApiManager apiManager = ZegoApiManager.getInstance(this);
        return apiManager.setAvConfig(
                this.options.getCaptureWidth(), this.options.getCaptureHeight(),
                videoProfile.getWidth(), videoProfile.getHeight(),
                videoProfile.getFrameRate(),
                this.options.getBitrate() > 0 ? this.options.getBitrate() : 600000);
    }

    @Override
    public int muteLocalAudio(boolean enable) {
        audioEnabled = enable;
        if (!enable) {
            stopExternalAudioCapture();
        }
        if (enable && publishEnabled) {
            startExternalAudioCapture();
        }
        if (getLiveRoom() == null) {
            return -1;
        }
        return getLiveRoom().muteAudioPublish(!enable);
    }

    @Override
    public int muteLocalVideo(boolean enable) {
        if (getLiveRoom() != null) {
            return getLiveRoom().muteVideoPublish(!enable);
        }
        return -1;
    }

    /**
     * Returns early when already publishing and capture is either not configured or already
     * running. Otherwise it turns publishing on and tries to start capture, which may schedule
     * retries.
     */
    synchronized void enablePublish() {
        if (publishEnabled && (!isExternalAudioEnabled() || (audioCapturing && isExternalAudioRunning()))) {
            return;
        }
        publishEnabled = true;
        startExternalAudioCapture();
    }

    /**
     * Returns early when nothing is active. Otherwise publishing is turned off and capture is
     * stopped, which also resets the retry count.
     */
    synchronized void disablePublish() {
        if (!publishEnabled && !audioCapturing && !isExternalAudioRunning()) {
            return;
        }
        publishEnabled = false;
        stopExternalAudioCapture();
    }

    /**
     * An empty stream id is replaced by "courseId-userId"; for example, course 12 and user 34 give
     * "12-34".
     */
    void publishStream(long courseId, long userId, String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            streamId = String.format("%s-%s", courseId, userId);
        }

        String streamTitle = String.format("%s is comming", "user");

        Param param = new Param();

        ZegoLiveRoom liveRoom = getLiveRoom();
        if (liveRoom == null) {
            param.put("engine valid", false);
            TKLog.logNamedParam("startPublishing", param);
            return;
        }

        // Orientation, traffic control and codec are set before startPublishing so the stream
        // starts with them.
        applyAppOrientation(liveRoom);
        liveRoom.enableTrafficControl(3, true);
        liveRoom.setVideoCodecId(0, 0);

        // The id is recorded before the publish call, so the phone-state and logout paths see it
        // even if the start fails.
        publishStreamId = streamId;
        boolean startRet = liveRoom.startPublishing(streamId, streamTitle, 0);
        LogEx.d("zego sdk : publish stream result : " + startRet);

        param.put("startPublishing", startRet);
        TKLog.logNamedParam("startPublishing", param);
    }

    /**
     * A null array is ignored. Each stream is started on its own, and a failure in one only logs
     * and moves on to the next.
     */
    void startRemoteStreams(ZegoStreamInfo[] streamInfos) {
        if (streamInfos != null) {
            for (int i = 0; i < streamInfos.length; i++) {
                startRemoteStream(streamInfos[i]);
            }
        }
    }

    /**
     * Streams that came into the room: each is played in its user's view, and its user (the text before the
     * stream id's first '-', as the handlers read it) is reported to the handlers as a peer who entered.
     */
    void onStreamsAdded(ZegoStreamInfo[] streamInfos) {
        startRemoteStreams(streamInfos);
        if (streamInfos != null) {
            for (ZegoStreamInfo streamInfo : streamInfos) {
                try {
                    getEventHandler().onPeerEnter(Long.parseLong(streamInfo.streamID.split("-")[0]));
                } catch (NumberFormatException e) {
                    // a stream id without a numeric uid before its first '-' names no peer
                }
            }
        }
    }

    /**
     * A null array is ignored. Each stream is stopped by its id.
     */
    void stopRemoteStreams(ZegoStreamInfo[] streamInfos) {
        if (streamInfos != null) {
            for (int i = 0; i < streamInfos.length; i++) {
                stopRemoteStream(streamInfos[i]);
            }
        }
    }

    @Override
    public int muteRemoteAudio(long streamUserid, boolean active) {
        String streamId = null;
        if (playStreamIds != null) {
            streamId = playStreamIds.get(String.valueOf(streamUserid));
        }
        if (!TextUtils.isEmpty(streamId)) {
            ZegoLiveRoom liveRoom = getLiveRoom();
            if (liveRoom != null) {
                return liveRoom.activateAudioPlayStream(streamId, active);
            }
        }
        return -1;
    }

    @Override
    public int muteRemoteVideo(long streamUserid, boolean active) {
        String streamId = null;
        if (playStreamIds != null) {
            streamId = playStreamIds.get(String.valueOf(streamUserid));
        }
        if (!TextUtils.isEmpty(streamId)) {
            ZegoLiveRoom liveRoom = getLiveRoom();
            if (liveRoom != null) {
                return liveRoom.activateVideoPlayStream(streamId, active);
            }
        }
        return -1;
    }

    @Override
    public int setRecordingVolume(int volume) {
        int clampedVolume = captureVolume = clampVolume(volume);
        if (getLiveRoom() != null) {
            getLiveRoom().setCaptureVolume(clampedVolume);
            return 0;
        }
        return -1;
    }

    @Override
    public int setPlaybackVolume(int volume) {
        // Returns 0 only when a live room exists and accepts the clamped volume.
        if (getLiveRoom() != null && getLiveRoom().setPlayVolume(clampVolume(volume))) {
            return 0;
        }
        return -1;
    }

    @Override
    public void setSpeakerphone(boolean enable) {
        if (getLiveRoom() != null) {
            getLiveRoom().setBuiltInSpeakerOn(enable);
        }
    }

    @Override
    public int toggleCameraFacing() {
        // The base call updates frontCamera, and that value is then passed to the SDK.
        super.toggleCameraFacing();

        if (getLiveRoom() != null && getLiveRoom().setFrontCam(frontCamera)) {
            return 0;
        }
        return -1;
    }

    @Override
    public void setFaceRender(IFaceRender iFaceRender) {
        ZegoApiManager apiManager = ZegoApiManager.getInstance(this);
        apiManager.setFaceRender(iFaceRender);
    }

    @Override
    public void startLocalPreview(SurfaceView surfaceView) {
        this.bindLocalSurface(surfaceView);

        ZegoLiveRoom liveRoom = getLiveRoom();
        if (liveRoom != null) {
            liveRoom.setPreviewView(surfaceView);
            liveRoom.setPreviewViewMode(1);
        }
    }

    @Override
    public int startAudioMixing(String path, boolean loopback, int cycle, boolean publish) {
        ZegoMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setPlayerType(publish ? 1 : 0);
            String assetPath = RTCHelper.resolveAssetPath(context, path);

            // The second start argument is true unless cycle is 1.
            mediaPlayer.start(assetPath, cycle != 1);
        }

        return 0;
    }

    @Override
    public int pauseAudioMixing() {
        getMediaPlayer().pause();
        return 0;
    }

    @Override
    public int resumeAudioMixing() {
        getMediaPlayer().resume();
        return 0;
    }

    @Override
    public int stopAudioMixing() {
        getMediaPlayer().stop();
        return 0;
    }

    @Override
    public int stopAllEffects() {
        getEffectPlayer().clearPlayers();
        return 0;
    }

    @Override
    public void playEffect(int index, String resourcePath, boolean repeat, RtcCallback rtcCallback) {
        String assetPath = RTCHelper.resolveAssetPath(context, resourcePath);

        if (getEffectPlayer().play(assetPath, index, repeat) == 0) {
            logRtc(String.format(Locale.getDefault(), "id: %d, count: %d, start  play: %s", index,
                    getEffectPlayer().getPlayerCount(), assetPath));
            getEffectCallbacks().put(String.valueOf(index), rtcCallback);
        } else {
            logRtc(String.format(Locale.getDefault(), "id: %d, count: %d, failure play: %s", index,
                    getEffectPlayer().getPlayerCount(), assetPath));
            if (rtcCallback != null) {
                rtcCallback.onError("zego", " player invalid", -1);
            }
        }
    }

    /**
     * Effects play on the local effect player, which sends nothing into the room, so publish changes nothing here.
     */
    @Override
    public void playEffectInternal(int soundId, String filePath, boolean loop, boolean publish, RtcCallback callback) {
        playEffect(soundId, filePath, loop, callback);
    }

    @Override
    public void stopEffect(int i, RtcCallback rtcCallback) {
        if (getEffectPlayer().stopPlayer(i) == 0) {
            logRtc(String.format(Locale.getDefault(), "id : %d, stop", i));
            if (rtcCallback != null) {
                rtcCallback.onSuccess(new Param());
            }
        } else {
            logRtc(String.format(Locale.getDefault(), "id: %d, stop", i));
            if (rtcCallback != null) {
                rtcCallback.onError("zego", "player invalid", -1);
            }
        }
    }

    @Override
    public int setEffectsVolume(int volume) {
        getEffectPlayer().setVolume(volume);
        return 0;
    }

    @Override
    public int setAudioMixingPublishVolume(int volume) {
        getMediaPlayer().setPublishVolume(clampVolume(volume));
        return 0;
    }

    @Override
    public int setAudioMixingVolume(int volume) {
        getMediaPlayer().setVolume(clampVolume(volume));
        return 0;
    }

    @Override
    public int setAudioMixingPlayoutVolume(int volume) {
        getMediaPlayer().setPlayVolume(clampVolume(volume));
        return 0;
    }

    @Override
    public long getAudioMixingDuration() {
        if (mediaPlayer == null) {
            return -1;
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public long getAudioMixingPosition() {
        if (mediaPlayer == null) {
            return -1;
        }

        return mediaPlayer.getCurrentDuration();
    }

    @Override
    public int setAudioMixingPosition(int i) {
        // A negative position or a missing player returns -1 without seeking.
        if (mediaPlayer != null && i >= 0) {
            mediaPlayer.seekTo(i);
            return 0;
        }

        return -1;
    }

    @Override
    public void onComplete(int id) {
        logRtc(String.format(Locale.getDefault(), "id: %d, count: %d, finish play", id,
                getEffectPlayer().getPlayerCount()));

        playEffectAsync(String.valueOf(id), true);
    }

    @Override
    public void onPlayError(int id, int errorCode) {
        logRtc(String.format(Locale.getDefault(), "id: %d, play error: %d", id, errorCode));

        playEffectAsync(String.valueOf(id), false);
    }

    /**
     * Call-state callback for API level S and above. The constructor creates it only there.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private class ZegoPhoneStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            handlePhoneState(state);
        }
    }

    /**
     * Ringing stops external capture, pauses SDK module 12 and stops publishing if a stream was
     * published. Idle acts only after ringing, so off-hook and repeated idle states are ignored.
     */
    private void handlePhoneState(int state) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            ringing = true;
            Param param = new Param();
            param.put("ring", ringing);

            ZegoLiveRoom liveRoom = getLiveRoom();

            if (liveRoom != null) {
                // Capture is stopped before the ringing flag can block it, and while ringing is
                // set it cannot be restarted.
                stopExternalAudioCapture();
                liveRoom.pauseModule(12);
                if (!TextUtils.isEmpty(publishStreamId)) {
                    liveRoom.stopPublishing();
                }
            }

            param.put("engine valid", liveRoom != null);

            TKLog.logNamedParam("phoneState", param);
        } else if (state == TelephonyManager.CALL_STATE_IDLE && ringing) {
            ringing = false;
            Param param = new Param();
            param.put("ring", ringing);


            // The publish title on restart is the user name from the options, or empty without
            // options.
            String userName = options == null ? "" : options.getUserName();

            ZegoLiveRoom liveRoom = getLiveRoom();
            if (liveRoom != null) {
                liveRoom.resumeModule(12);
                // Republishes under the same stream id that publishStream recorded, only when
                // one was recorded.
                if (!TextUtils.isEmpty(publishStreamId)) {
                    liveRoom.startPublishing(publishStreamId, userName, 0);
                }
            }

            param.put("engine valid", liveRoom != null);

            TKLog.logNamedParam("phoneState", param);
        }
    }

    @Override
    public void onFrame(byte[] data, int width, int height, PixelFormat pixelFormat) {
        ZegoVideoCaptureDevice.Client client = ZegoApiManager.getInstance(this).getCaptureClient();
        RtcEngineOptions engineOptions = this.options;
        if (engineOptions != null) {
            if (client == null) {
                // The drop warning is logged on the 1st, 31st, 61st and so on dropped frame.
                if (++dropFrameCount % 30 == 1) {
                    CameraLog.logVerbose(
                            "zego onDataReceived: client invalid, drop external frame count="
                                    + dropFrameCount);
                }
                return;
            }
            VideoFrameDispatcher.dispatchFrame(
                    client,
                    data,
                    pixelFormat,
                    width,
                    height,
                    engineOptions.isComputerMode() ? 0 : frameRotation);
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        frameRotation = degree;
    }

    /**
     * Returns an empty string before init has stored options.
     */
    public String getCurrentUserId() {
        RtcEngineOptions engineOptions = this.options;
        if (engineOptions != null) {
            return String.valueOf(engineOptions.getUserId());
        }
        return "";
    }

    /**
     * Built on first use and kept until destroyEngine, with volume 100 and events sent to
     * eventHandler.
     */
    private ZegoMediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new ZegoMediaPlayer();
            mediaPlayer.init(1, 3);
            mediaPlayer.setVolume(100);
            mediaPlayer.setEventWithIndexCallback(eventHandler);
        }

        return mediaPlayer;
    }

    /**
     * Created on first use. destroyEngine clears it but keeps the map.
     */
    Map<String, LocalEffectPlayer> getPlayerMap() {
        if (playerMap == null) {
            playerMap = new HashMap<>();
        }
        return playerMap;
    }

    /**
     * Built on first use, with completion and error callbacks coming back to this engine.
     * destroyEngine releases it and sets it to null.
     */
    private LocalEffectPlayer getEffectPlayer() {
        if (effectPlayer == null) {
            effectPlayer = new LocalEffectPlayer(context);
            effectPlayer.setCallback(this);
        }

        return effectPlayer;
    }

    /**
     * Whether each of the SDK's media players (by index) is playing, as their start/end/error callbacks report.
     */
    Map<Integer, Boolean> getPlayingPlayerMap() {
        return playingPlayerMap;
    }

    /**
     * Created on first use. destroyEngine clears it and sets it to null.
     */
    Map<String, View> getSideMap() {
        if (sideMap == null) {
            sideMap = new HashMap<>();
        }
        return sideMap;
    }

    @Override
    public RTCPlayer createPlayer(long placeHolder) {
        if (localVideoPlayers == null) {
            localVideoPlayers = new HashMap<>();
        }

        LocalVideoPlayer player = localVideoPlayers.get(placeHolder);
        if (player == null || player.isReleased()) {
            player = new LocalVideoPlayer(context);
            localVideoPlayers.put(placeHolder, player);
        }

        return player;
    }

    /**
     * Releases every non-null player and then sets the map to null. A later createPlayer starts
     * with a fresh map.
     */
    public void releaseLocalVideoPlayers() {
        if (localVideoPlayers != null) {
            for (Map.Entry<Long, LocalVideoPlayer> longLocalVideoPlayerEntry : localVideoPlayers.entrySet()) {
                LocalVideoPlayer eachPlayer = longLocalVideoPlayerEntry.getValue();
                if (eachPlayer != null) {
                    eachPlayer.release();
                }
            }

            localVideoPlayers.clear();
            localVideoPlayers = null;
        }
    }

    /**
     * Capture is stopped before the external device is turned off, and the SDK is uninitialized
     * last.
     */
    public void releaseResources() {
        stopExternalAudioCapture();
        if (externalAudioEnabled) {
            ZegoExternalAudioDevice.enableExternalAudioDevice(false);
            externalAudioEnabled = false;
        }

        ZegoApiManager.getInstance(this).uninitSdk();
    }
}
