/*
 * Base for vendor RTC engines: it keeps the join state, audio focus, callbacks and a worker
 * thread, while subclasses supply the join and leave Runnables. A join checks audio focus, sets
 * JOINING and queues the join task as message 1 on a lazily started MessageThread; a leave from
 * JOINED sets LEAVING and queues message 2. Subclasses report back through notifyJoinRoom,
 * notifyLeaveRoom or reportError, which settle the state and answer the RtcCallback through
 * ThreadHelper.b; a completed leave also tears the engine down. The running task's type and start
 * time are recorded so a watchdog can report a blocked thread.
 */
package com.rendavel.rtc.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.rendavel.audiosource.AudioSourceConfig;
import com.rendavel.audiosource.AudioSourceSink;
import com.rendavel.audiosource.RendavelAudioSource;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.utils.ThreadHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.MessageThread;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseRTCEngine implements RTCEngine {

    protected Context context;

    /**
     * Tracked only here: toggleCameraFacing flips it, and switchCamera and restoreCameraFacing
     * compare against it.
     */
    protected boolean frontCamera = true;

    /**
     * Created on the first startExternalAudio and reused; destroyEngine stops it and drops the
     * reference.
     */
    private RendavelAudioSource audioSource;
    private SurfaceView localView;

    /**
     * One listener instance serves both requestAudioFocus and abandonAudioFocus, since
     * AudioManager abandons focus by the listener it was requested with.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange ->{
        onAudioFocusChanged(focusChange);
    };

    /**
     * A permanent loss gives focus up and a gain calls the onAudioFocusGained hook; other changes,
     * such as transient losses, are only logged.
     */
    private void onAudioFocusChanged(int focusChange) {
        LogEx.error("forceChange = " + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            this.abandonAudioFocus();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            this.onAudioFocusGained();
        }

    }


    /**
     * Raw map created in the constructor, recreated on demand by getPendingTasks and emptied by
     * destroyEngine.
     */
    private Map pendingTasks;

    protected String channelId;

    protected RTCEngineDesc engineDesc;

    /**
     * Answered by notifyJoinResult, notifyLeaveResult and handleTimeout; the join result and the
     * two timeout-message branches clear it after use.
     */
    protected RtcCallback roomCallback;

    /**
     * Null until assigned and again after destroyEngine; each read in this class checks for null
     * first, falling back to 0, 400, false or no action.
     */
    public RtcEngineOptions options;

    private Handler mainHandler;

    private RTCEventHandlerInternal eventHandler;

    /**
     * Maps an effect id to its RtcCallback; notifyEffectResult removes the entry before calling
     * it, so each callback fires at most once.
     */
    private Map effectCallbacks;

    private MessageThread messageThread;

    /**
     * Starts as null, which joinRoomWithOptions treats like IDLE and leaveRoom rejects as a wrong
     * state.
     */
    private JoinRoomState joinState;

    /**
     * Volatile because the message thread writes it while checkRunningTimeout may read it from the
     * calling thread; 0 means no task is running.
     */
    private volatile long runningStartTime;

    /**
     * The running message's what value: 1 for a join task, 2 for a leave task.
     */
    private int runningMessageType;


    public abstract Runnable createJoinTask(JoinRoomOptions options, RtcCallback callback);
    public abstract Runnable createLeaveTask(long roomId, RtcCallback callback);

    /**
     * A null id or an id with no registered callback is ignored; failures reach onError in the
     * classroom domain with code -1.
     */
    private void notifyEffectResult(String effectId, boolean success) {
        if (effectId != null) {
            RtcCallback callback = (RtcCallback)this.getEffectCallbacks().remove(effectId);
            if (callback != null) {
                if (success) {
                    callback.onSuccess((Param)null);
                } else {
                    callback.onError("classroom", "play effect error", -1);
                }
            }
        }
    }

    /**
     * Reached from reportError for every error code; only the four listed codes act, all others
     * fall through. Code 70002 fails the join, leaving state IDLE and the callback told Fail to
     * join room. with 70002; code 7004 fails the leave, restoring JOINED, then destroys the
     * engine.
     */
    private void handleTimeout(int msgCode) {
        if (msgCode == 70002) {
            this.onJoinResult(msgCode, this.roomCallback);
            this.roomCallback = null;
        } else if (msgCode == 7004) {
            this.onLeaveResult(msgCode, this.roomCallback);
            this.destroyEngine();
        } else if (msgCode == 70000) {
            if (roomCallback != null) {
                // With engine type 2 the message reads vendor 2: Join room timeout.; without a
                // callback only a log line is written.
                roomCallback.onError("rtc", String.format(Locale.getDefault(), "vendor %d: %s", RTCEngineFactory.getInstance().getEngineType(), "Join room timeout."), msgCode);
                roomCallback = null;
            } else {
                TKLog.logMessage("rtc", "join room: callback is null");
            }
        } else if (msgCode == 70001) {
            if (roomCallback != null) {
                roomCallback.onError("rtc", String.format(Locale.getDefault(), "vendor %d: %s", RTCEngineFactory.getInstance().getEngineType(), "Leave room timeout."), msgCode);
                roomCallback = null;
            } else {
                TKLog.logMessage("rtc", "join room: callback is null");
            }
        }
    }

    /**
     * Code 0 marks JOINED and sends onSuccess(null), then the callback is dropped so it cannot
     * fire twice.
     */
    private void notifyJoinResult() {
        this.onJoinResult(0L, this.roomCallback);
        this.roomCallback = null;
    }

    /**
     * Marks IDLE and reports success, then destroyEngine quits the message thread, so the next
     * join starts a fresh one.
     */
    private void notifyLeaveResult() {
        this.onLeaveResult(0L, this.roomCallback);
        this.destroyEngine();
    }

    /**
     * Passing null makes stopRecord log timeout: true, setting it apart from a caller's stop.
     */
    private void onRecordTimeout() {
        this.stopRecord(null);
    }

    /**
     * The null check runs inside the lambda, so a null callback is skipped there; nonzero codes
     * are narrowed to int for onError.
     */
    private void runCallback(String errorMessage, long code, RtcCallback callback) {
        ThreadHelper.b(() -> {
            if (callback == null) {
                return;
            }
            if (0L == code) {
                callback.onSuccess(null);
            } else {
                callback.onError("rtc", errorMessage, (int)code);
            }

        });
    }

    /**
     * Static setters the anonymous MessageThread handler calls with BaseRTCEngine.this around each
     * task.
     */
    static void setRunningMessageType(BaseRTCEngine mgr, int messageType) {
        mgr.runningMessageType = messageType;
    }

    static void setRunningStartTime(BaseRTCEngine mgr, long startTime) {
        mgr.runningStartTime = startTime;
    }

    private void abandonAudioFocus() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }

    /**
     * Reports a fatal 1500 error once a task has run over 10000 ms: started at 1000 and checked at
     * 11001, 11000 < 11001 fires with time 10001. A start time of 0, meaning idle, never fires,
     * and handleTimeout ignores 1500.
     */
    private void checkRunningTimeout() {
        LogEx.info("mRunningRunnableStartTime: " + this.runningStartTime);
        long startTime = this.runningStartTime;
        if (startTime > 0L && startTime + 10000L < System.currentTimeMillis()) {
            this.reportError(true, 1500, "agora blocked, type: " + this.runningMessageType + ", time: " + (System.currentTimeMillis() - runningStartTime));
        }

    }

    /**
     * Empties an existing non-empty file by opening a FileWriter without append and writing
     * nothing; errors are printed, never thrown.
     */
    private void clearFile(File file) {
        try {
            if (file != null && file.exists() && file.length() > 0L) {
                FileWriter writer = new FileWriter(file);
                writer.write("");
                writer.flush();
                writer.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * The first call creates and starts the thread; later calls instead run the blocked-task check
     * when options enable isCheckRunnable. The handler runs only Runnable payloads, stamping type
     * and start time before each and resetting the time to 0 after.
     */
    private MessageThread getMessageThread() {
        if (this.messageThread == null) {
            this.messageThread = new MessageThread() {
                @Override
                protected void handleMessage2(Message msg) {
                    if (msg.obj instanceof Runnable) {
                        BaseRTCEngine.setRunningMessageType(BaseRTCEngine.this, msg.what);
                        BaseRTCEngine.setRunningStartTime(BaseRTCEngine.this, System.currentTimeMillis());
                        ((Runnable)msg.obj).run();
                        BaseRTCEngine.setRunningStartTime(BaseRTCEngine.this, 0L);
                    }

                }
            };
            this.messageThread.start();
        } else if (this.options != null && this.options.isCheckRunnable()) {
            this.checkRunningTimeout();
        }

        return this.messageThread;
    }

    /**
     * Lazily bound to the main looper; only startRecord posts to it, so clearing all its callbacks
     * cancels the record timeout.
     */
    private Handler getMainHandler() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }

        return this.mainHandler;
    }

    /**
     * Returns true when the join must stop: focus was refused and not ignored. Focus is requested
     * even when ignored; a refusal reaches the callback and a non-fatal -1 error, which
     * handleTimeout ignores.
     */
    private boolean checkAudioFocus(boolean ignoreFocus, RtcCallback callback) {
        boolean focused = this.requestAudioFocus();
        TKLog.logMessage("rtc", "ignore audio focus: " + ignoreFocus + ", audio focused: " + focused);
        if (!ignoreFocus && !focused) {
            if (callback != null) {
                callback.onError("rtc", "request audio focus failed", -1);
            }

            this.reportError(false, -1, "request audio focus failed");
            return true;
        } else {
            return false;
        }
    }

    public BaseRTCEngine(Context context) {
        this.pendingTasks = new HashMap();
        this.context = context;
    }

    public void addEventHandler(RTCEventHandler handler) {
        this.getEventHandler().addHandler(handler);
    }

    /**
     * Only cancels the pending record timeout; the callback is not invoked here, and its nullness
     * only decides the log text.
     */
    public void stopRecord(RtcCallback callback) {
        TKLog.logMessage("rtc", "stop record, timeout: " + (callback == null));
        this.getMainHandler().removeCallbacksAndMessages(null);
    }

    /**
     * The base version just flips the flag and returns -1; switchCamera returns this value.
     */
    public int toggleCameraFacing() {
        frontCamera = !frontCamera;
        return -1;
    }

    /**
     * Clearing first keeps a single timeout pending; after timeout ms onRecordTimeout runs
     * stopRecord(null).
     */
    public void startRecord(RtcCallback callback, long timeout) {
        TKLog.logMessage("rtc", "start record, timeout: " + timeout);
        this.getMainHandler().removeCallbacksAndMessages(null);
        this.getMainHandler().postDelayed(() -> onRecordTimeout(), timeout);
    }

    /**
     * Any nonzero code, not only the timeout codes, returns the state to IDLE so a new join is
     * accepted.
     */
    public final void onJoinResult(long code, RtcCallback callback) {
        if (code == 0L) {
            this.joinState = JoinRoomState.JOINED;
        } else {
            this.joinState = JoinRoomState.IDLE;

        }

        this.runCallback("Fail to join room.", code, callback);
    }

    public void joinRoom(long userId, long roomId, String streamId, String roomKey) {
        // Preview off and no callback, so the outcome shows only through the join state and event
        // handlers.
        this.joinRoomWithOptions((new JoinRoomOptions.Builder()).setUserId(userId).setRoomId(roomId).setStreamId(streamId).setRoomKey(roomKey).setPreview(false).build(), null);
    }

    /**
     * A failed leave restores JOINED so leaveRoom can be called again.
     */
    public final void onLeaveResult(long code, RtcCallback callback) {
        if (0L == code) {
            this.joinState = JoinRoomState.IDLE;
        } else {
            this.joinState = JoinRoomState.JOINED;
        }

        this.runCallback("Fail to exit room.", code, callback);
    }

    public void playEffectAsync(String effectId, boolean success) {
        ThreadHelper.b(() -> notifyEffectResult(effectId, success));
    }

    public void reportClassroomError(RtcCallback callback, String message, int code) {
        if (callback != null) {
            callback.onError("classroom", message, code);
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void reportSuccess(RtcCallback callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public RTCPlayer createPlayer(long id) {
        return null;
    }

    public void reportError(boolean fatal, int code, String message) {
        // Event handlers hear every error first; handleTimeout then acts only on its listed codes.
        this.getEventHandler().onError(fatal, code, message);
        ThreadHelper.b(() -> handleTimeout(code));
    }

    public JoinRoomState getJoinState() {
        return this.joinState;
    }

    public void notifyJoinRoom() {
        // Order: the onEngineStart hook, the event handlers, then the join callback through
        // ThreadHelper.b.
        this.onEngineStart();
        this.getEventHandler().onJoinRoom();
        ThreadHelper.b(() -> notifyJoinResult());
    }

    public void notifyLeaveRoom() {
        this.getEventHandler().onLeaveRoom();
        ThreadHelper.b(() -> notifyLeaveResult());
    }

    public void forwardSoundCapture(String data, int volume) {
        // Nothing happens when no options or no capture callback is set.
        if (this.options != null && this.options.getSoundCaptureCallback() != null) {
            this.options.getSoundCaptureCallback().onSoundCaptured(data, volume);
        }
    }

    public boolean requestAudioFocus() {
        AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        // True only for AUDIOFOCUS_REQUEST_GRANTED; any other result counts as refused.
        return audioManager.requestAudioFocus(audioFocusListener, 0, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void restoreCameraFacing() {
        if (!frontCamera) {
            toggleCameraFacing();
        }
    }

    protected boolean startExternalAudio(AudioSourceSink sink) {
        // Returns false without starting when external capture is off in options; otherwise
        // start4's result, reusing one RendavelAudioSource across calls.
        if (!this.isExternalAudioEnabled()) {
            return false;
        } else {
            if (this.audioSource == null) {
                this.audioSource = new RendavelAudioSource();
            }

            return this.audioSource.start4(new AudioSourceConfig(), sink);
        }
    }

    protected void stopExternalAudio() {
        if (this.audioSource != null) {
            this.audioSource.stop();
        }

    }

    public void onPause() {
    }

    public int adjustVolume(int volume) {
        return 0;
    }

    public void leaveRoom(long roomId, RtcCallback callback) {
        // Only a JOINED engine can leave; LEAVING is set before queuing so joins in the meantime
        // are logged and not run. The task goes out as message 2 inside a DestroyTask, and
        // checkRunningTimeout is handed to ThreadHelper.c with 20000.
        if (this.joinState == JoinRoomState.JOINED) {
            this.joinState = JoinRoomState.LEAVING;
            this.abandonAudioFocus();
            Runnable task = this.createLeaveTask(roomId, callback);
            if (task != null) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = new BaseRTCEngine.DestroyTask(task);
                this.getMessageThread().enqueue(message);
                ThreadHelper.c(() -> checkRunningTimeout(), 20000L);
            } else if (callback != null) {
                callback.onError("rtc", "leave room task is null", -1);
            }
        } else if (callback != null) {
            callback.onError("rtc", "leave room at wrong state", -1);
        }

    }

    public void destroyEngine() {
        // Stops external audio and quits the worker thread, so the next getMessageThread builds a
        // new one; clears both maps, destroys and drops options, and cancels the record timeout.
        // joinState and roomCallback are left as they are.
        this.stopExternalAudio();
        this.audioSource = null;
        if (messageThread != null) {
            messageThread.quit();
            messageThread = null;
        }
        getEffectCallbacks().clear();
        getPendingTasks().clear();
        if (options != null) {
            options.destroy();
            options = null;
        }
        getMainHandler().removeCallbacksAndMessages(null);
    }

    public int setLogLevel(int logLevel) {
        return 0;
    }

    public RTCEventHandlerInternal getEventHandler() {
        if (this.eventHandler == null) {
            this.eventHandler = new RTCEventHandlerInternal();
        }

        return this.eventHandler;
    }

    protected void onAudioFocusGained() {
    }

    protected String getRecordPath(boolean clear) {
        // The path is audio/audio_record.aac under the app's files directory; a failed mkdirs is
        // only logged, and clear empties an existing recording first.
        File dir = new File(this.context.getFilesDir(), "audio");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(this.getClass().getSimpleName(), "mkdirs failure");
        }

        File file = new File(dir, "audio_record.aac");
        if (clear) {
            this.clearFile(file);
        }

        return file.getAbsolutePath();
    }

    public Map getEffectCallbacks() {
        if (this.effectCallbacks == null) {
            this.effectCallbacks = new HashMap();
        }

        return this.effectCallbacks;
    }

    public int switchCamera(boolean front) {
        // Returns 0 without toggling when the camera already matches, otherwise
        // toggleCameraFacing's result, -1 in this base.
        return this.frontCamera != front ? this.toggleCameraFacing() : 0;
    }

    public void joinRoomWithOptions(JoinRoomOptions options, RtcCallback callback) {
        // options must be non-null. A refused focus ends the call, the callback already told;
        // JOINED or JOINING is logged and ignored without calling back; LEAVING is only logged;
        // null or IDLE moves to JOINING and queues message 1.
        if (!this.checkAudioFocus(options.isIgnoredFocus(), callback)) {
            if (this.joinState != JoinRoomState.JOINED && this.joinState != JoinRoomState.JOINING) {
                if (this.joinState == JoinRoomState.LEAVING) {
                    TKLog.logMessage("rtc", "called join room when leaving room");
                } else {
                    this.joinState = JoinRoomState.JOINING;
                    Runnable task = this.createJoinTask(options, callback);
                    if (task != null) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = task;
                        this.getMessageThread().enqueue(message);
                    } else {
                        if (callback != null) {
                            callback.onError("rtc", "join room task is null", -1);
                        }

                        LogEx.error("getJoinRoomTask is null");
                    }

                }
            } else {
                TKLog.logMessage("rtc", "join room already called: " + options);
            }
        }
    }

    protected Param createParam(String path, boolean backup) {
        Param param = new Param();
        param.put("path", path);
        param.put("backup", backup);
        return param;
    }

    public Map getPendingTasks() {
        if (this.pendingTasks == null) {
            this.pendingTasks = new HashMap();
        }

        return this.pendingTasks;
    }

    public void removeEventHandler(RTCEventHandler handler) {
        this.getEventHandler().removeHandler(handler);
    }

    public void onEngineStart() {
    }

    /*
     * RTCEngine's calls in the form the engines write them; -1 where the base engine has no such call.
     */
    public int setChannelProfile(int profile) {
        return -1;
    }

    public int setVideoModeRaw(int enabled) {
        return -1;
    }

    public void enableVideo(boolean enabled) {
        // Passes the flag through unchanged, unlike setRemoteVideoMuted, which negates it.
        muteLocalVideo(enabled);
    }

    public int setAudioEnabled(boolean enabled) {
        return muteLocalAudio(enabled);
    }

    public int setRemoteVideoMuted(long userId, boolean muted) {
        // muteRemoteVideo receives the negation: muted true becomes false.
        return muteRemoteVideo(userId, !muted);
    }

    public int setRole(int role) {
        return -1;
    }

    public void switchRole(int role, RtcCallback callback) {
        if (callback != null) {
            callback.onError("rtc", "switch role not supported", -1);
        }
    }

    public int startAudioFile(String filePath, boolean loopback, int cycle, boolean replace) {
        return -1;
    }

    public void applyAudioProfile() {
    }

    public int getVideoStatus() {
        return -1;
    }

    public int getVideoFrameCount() {
        return -1;
    }

    public int getLastError() {
        return -1;
    }

    public int getCameraCount() {
        return -1;
    }

    public String getRtcVersion() {
        return getSdkVersion();
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        onPermissionResult(permissions, grantResults);
    }

    public View createVideoView(boolean local, boolean overlay) {
        return createSurfaceView();
    }

    public void setLocalSurfaceView(SurfaceView view) {
        localView = view;
        startLocalPreview(view);
    }

    public void setLocalView(View view) {
        if (view instanceof SurfaceView) {
            localView = (SurfaceView) view;
        }
        setLocalPreview(view);
    }

    public SurfaceView getLocalView() {
        return localView;
    }

    public void setRemoteVideoView(View view, long userId) {
        setRemoteView(view, userId);
    }

    public void initEngine(RtcEngineOptions options, InitSdkFinishCallback callback) {
        init(options, callback);
    }

    public long getRoomId() {
        // 0 before options are set and after destroyEngine drops them.
        return options != null ? options.getRoomId() : 0L;
    }

    public long getUserId() {
        return options != null ? options.getUserId() : 0L;
    }

    public void setupInternal(int userId, String roomId, boolean audioOnly, RtcCallback callback) {
        if (callback != null) {
            callback.onError("rtc", "setup not supported", -1);
        }
    }

    public void onRotationChanged(int rotation) {
        setVideoRotation(rotation);
    }

    public int getSoundCaptureInterval() {
        // 400 when no sound-capture callback is registered.
        return this.options != null && this.options.getSoundCaptureCallback() != null ? this.options.getSoundCaptureCallback().getCaptureInterval() : 400;
    }

    protected boolean isExternalAudioEnabled() {
        return this.options != null && this.options.isExternalAudioCaptureEnabled();
    }

    protected boolean isExternalAudioRunning() {
        return this.audioSource != null && this.audioSource.isCapturing();
    }

    /**
     * Wraps the leave task before queuing; a null inner task is skipped. The handler only checks
     * for Runnable, so the wrapper runs like any task.
     */
    private static final class DestroyTask implements Runnable {
        private final Runnable task;

        DestroyTask(Runnable task) {
            this.task = task;
        }

        public void run() {
            if (this.task != null) {
                this.task.run();
            }

        }
    }

    /*
     * The classroom's audio calls: the file the room plays goes through audio mixing (start), stopping
     * it is the helper's status call, resuming its callback call and its flag, pausing its code; duration and position are its long
     * and secondary status, the position is set as its option and the volume asked as its option.
     */
    public void start(int type, String path, boolean autoPlay, boolean loop, RtcCallback callback) {
        // loop maps to cycle -1 and a single play to 1; loopback is always false and autoPlay is
        // passed as the publish argument. Success returns a Param whose type key echoes the
        // caller's type.
        int ret = startAudioMixing(path, false, loop ? -1 : 1, autoPlay);
        if (callback != null) {
            if (ret == 0) {
                Param param = new Param();
                param.put("type", type);
                callback.onSuccess(param);
            } else {
                callback.onError("rtc", "start audio mixing failed", ret);
            }
        }
    }

    public int getStatus() {
        return stopAudioMixing();
    }

    public void setCallback(int type, RtcCallback callback) {
        int ret = resumeAudioMixing();
        if (callback != null) {
            if (ret == 0) {
                callback.onSuccess(new Param());
            } else {
                callback.onError("rtc", "resume audio mixing failed", ret);
            }
        }
    }

    public int getFlag() {
        return resumeAudioMixing();
    }

    public int getCode() {
        return pauseAudioMixing();
    }

    public long getLongStatus() {
        return getAudioMixingDuration();
    }

    public long getSecondaryStatus() {
        return getAudioMixingPosition();
    }

    public void setOption(int option) {
        setAudioMixingPosition(option);
    }

    public int getOption(int option) {
        return setAudioMixingVolume(option);
    }

    public String getVendorName() {
        RTCEngineDesc desc = getEngineDesc();
        // unknown when the subclass reports no descriptor.
        return desc == null ? "unknown" : desc.type;
    }
}
