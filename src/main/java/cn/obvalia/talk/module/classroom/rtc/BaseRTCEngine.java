/*
 * Shared base for an RTC engine. Subclasses build join and leave tasks as Runnables, and this
 * class queues them on one lazily started MessageThread so they run one after another off the
 * caller's thread. While a task runs, its message type and start time are recorded. checkBlocked
 * reports any task running longer than 10 s to the event handlers; it is scheduled 20 s after each
 * leave, and also runs on later queueing when options.isEnableNs() is true. Joins are gated on an
 * audio focus request, leaves abandon focus, and a main-thread handler carries the record timeout.
 * Callbacks signal success with onStatistics(null) and failure with onError.
 */
package cn.obvalia.talk.module.classroom.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.CallSuper;

import cn.obvalia.talk.module.classroom.rtc.model.JoinRoomOptions;
import cn.obvalia.talk.module.classroom.rtc.model.RtcEngineOptions;
import cn.obvalia.talk.module.classroom.rtc.utils.ThreadHelper;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.MessageThread;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRTCEngine implements RTCEngine {
    /**
     * startPreview clears this object's resources and replaces it with a fresh default.
     */
    public RtcEngineOptions options = new RtcEngineOptions.Builder().build();

    /**
     * Message type of the last task taken by the message thread, 1 for joins and 2 for leaves; it
     * appears in the blocked report.
     */
    private int taskType;
    protected String appId;
    /**
     * Volatile because the message thread writes it and checkBlocked reads it from other threads;
     * 0 means no task is running.
     */
    private volatile long runningTaskStartTime;

    /**
     * Set by joinRoom and cleared by unpublishAndLeave, so that method queues a leave task only
     * after a join.
     */
    private boolean joinCalled;
    /**
     * Flipped by getVolume; enableAudio and stopPreview depend on that toggle.
     */
    protected boolean enabled = true;
    /**
     * Gate for dispatchRecordFrame; it is false by default.
     */
    protected boolean recordFrameEnabled = false;

    /**
     * Returned by getEventLogger and filled by setVolumeParams.
     */
    private Param params = new Param();

    protected RTCEngineDesc engineDesc;
    private RTCEventHandlerInternal eventHandlerInternal;

    private Map<String, View> viewMap = new HashMap<>();
    private Map<String, RtcCallback> callbackMap;
    private MessageThread messageThread;
    private Handler mainHandler;
    /**
     * -1 means no rotation is set; startPreview restores this value.
     */
    public volatile int videoRotation = -1;
    protected Context context;

    public BaseRTCEngine(Context context) {
        this.context = context;
    }

    @Override
    public void addEventHandler(RTCEventHandler eventHandler) {
        getEventHandlerInternal().addHandler(eventHandler);
    }

    @Override
    public void removeEventHandler(RTCEventHandler eventHandler) {
        getEventHandlerInternal().removeHandler(eventHandler);
    }

    @Override
    public Param getEventLogger() {
        return params;
    }

    @Override
    public void release() {
    }

    @Override
    public void setAudioProfile2(int audioProfile) {
    }

    @Override
    public void setAudioMode(int mode) {
    }

    @Override
    public void leaveRoom() {
    }

    /**
     * Joins with video disabled and no callback, using the given user, chat id, token and channel
     * name.
     */
    @Override
    public void sendCustomMessage(final long userId, final long chatId, final String channelToken, final String channelName) {
        joinRoom(new JoinRoomOptions.Builder().setUserId(userId).setRoomId(chatId).setToken(channelToken).setChannelName(channelName).setVideoEnabled(false).build(), null);
    }

    /**
     * Resets per-session state: both maps, the options, the rotation, and every pending
     * main-handler callback, including a record timeout. CallSuper marks it, so overrides must
     * call it.
     */
    @CallSuper
    @Override
    public void startPreview() {
        getCallbackMap().clear();
        getViewMap().clear();
        if (null != options) {
            options.clearResources();
            options = new RtcEngineOptions.Builder().build();
        }
        videoRotation = -1;

        getMainHandler().removeCallbacksAndMessages(null);
    }

    /**
     * When enabled is false, getVolume's toggle sets it back to true; the return value is ignored.
     */
    @Override
    public void stopPreview() {
        if (!enabled) {
            getVolume();
        }
    }

    /**
     * When the options report audio enabled, the focus check is skipped; otherwise a denied focus
     * request ends the call with an error. A repeated join is only logged and is still queued as
     * message type 1.
     */
    @Override
    public void joinRoom(final JoinRoomOptions joinRoomOptions, final RtcCallback callback) {
        if (rejectWithoutFocus(joinRoomOptions.isAudioEnabled(), callback)) {
            return;
        }
        if (joinCalled) {
            TKLog.info("rtc", "joinroom already called: " + joinRoomOptions.toString());
        }
        joinCalled = true;
        Runnable joinRoomTask = createJoinRoomTask(joinRoomOptions, callback);
        if (null != joinRoomTask) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = joinRoomTask;
            getMessageThread().sendMessage(message);
        } else {
            if (null != callback) {
                callback.onError("rtc", "join room task is null", -1);
            }
            LogEx.info("getJoinRoomTask is null");
        }
    }

    @Override
    public void joinRoomWithOptions(final JoinRoomOptions joinRoomOptions, final RtcCallback callback) {
        if (rejectWithoutFocus(joinRoomOptions.isAudioEnabled(), callback)) {
            return;
        }
        Runnable joinRoomTask = createJoinTask(joinRoomOptions, callback);
        if (null != joinRoomTask) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = joinRoomTask;
            getMessageThread().sendMessage(message);
        } else {
            if (null != callback) {
                callback.onError("rtc", "login room task is null", -1);
            }
        }
    }

    /**
     * Only stores the token in appId; no join is queued.
     */
    @Override
    public void joinRoom(String token) {
        this.appId = token;
    }

    /**
     * Returns true when the join must stop. isInRoom runs before the flag is tested, so focus is
     * requested even when the flag makes the result irrelevant. Example: flag false and focus
     * denied calls the callback with -1, dispatches an error with false to the handlers, and
     * returns true.
     */
    private boolean rejectWithoutFocus(boolean ignoreAudioFocus, RtcCallback callback) {
        boolean isInRoom = isInRoom();
        TKLog.info("rtc", "ignore audio focus: " + ignoreAudioFocus + ", audio focused: " + isInRoom);
        if (ignoreAudioFocus || isInRoom) {
            return false;
        }
        if (null != callback) {
            callback.onError("rtc", "request audio focus failed", -1);
        }
        getEventHandlerInternal().dispatchError(false, -1, "request audio focus failed");
        return true;
    }

    /**
     * Releases audio focus, queues the leave task as message type 2 wrapped in DestroyTask, and
     * schedules a blocked check 20 s later; joinCalled is left unchanged.
     */
    @Override
    public void subscribeStream(long userId, RtcCallback callback) {
        abandonAudioFocus2();
        Runnable runnable = createLeaveTask(userId, callback);
        if (null != runnable) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = new DestroyTask(runnable);
            getMessageThread().sendMessage(message);
            ThreadHelper.postDelayed(this::checkBlocked, 20 * 1000L);
        } else {
            if (null != callback) {
                callback.onError("rtc", "logout room task is null", -1);
            }
        }
    }

    public abstract Runnable createJoinRoomTask(JoinRoomOptions options, RtcCallback callback);

    public abstract Runnable createJoinTask(JoinRoomOptions joinRoomOptions, RtcCallback callback);

    public abstract Runnable createLeaveTask(long userId, RtcCallback callback);

    /**
     * Clears joinCalled before queuing, so a second call reports success at once. Example: after a
     * join, the first call here queues the leave task and the second goes straight to
     * onStatistics(null).
     */
    @Override
    public void unpublishAndLeave(long userId, RtcCallback callback) {
        if (joinCalled) {
            joinCalled = false;
            abandonAudioFocus2();
            Runnable runnable = createLeaveRoomTask(userId, callback);
            if (null != runnable) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = new DestroyTask(runnable);
                getMessageThread().sendMessage(message);
                ThreadHelper.postDelayed(this::checkBlocked, 20 * 1000L);
            } else {
                if (null != callback) {
                    callback.onError("rtc", "leave room task is null", -1);
                }
            }
        } else {
            // not in a room: report success right away
            if (null != callback) {
                callback.onStatistics(null);
            }
        }
    }

    public abstract Runnable createLeaveRoomTask(long userId, RtcCallback callback);

    @Override
    public void unsubscribeStream(long userId) {
        // Same leave path, without a callback.
        unpublishAndLeave(userId, null);
    }

    @Override
    public int unmuteRemoteAudio(long userId) {
        return -1;
    }

    @Override
    public int kickPeer(long userId) {
        return -1;
    }

    /**
     * Recreated lazily if null, so callers always get a map.
     */
    public Map<String, View> getViewMap() {
        if (null == viewMap) {
            viewMap = new HashMap<>();
        }
        return viewMap;
    }

    public Map<String, RtcCallback> getCallbackMap() {
        if (null == callbackMap) {
            callbackMap = new HashMap<>();
        }
        return callbackMap;
    }

    public RTCEventHandlerInternal getEventHandlerInternal() {
        if (null == eventHandlerInternal) {
            eventHandlerInternal = new RTCEventHandlerInternal();
        }
        return eventHandlerInternal;
    }

    /**
     * The first call creates and starts the thread. Later calls, when options.isEnableNs() is
     * true, run checkBlocked before the new message is sent, which catches a task still running
     * from earlier.
     */
    private MessageThread getMessageThread() {
        if (null == messageThread) {
            messageThread = new MessageThread() {
                @Override
                protected void handleMessage(Message message) {
                    // Only Runnable payloads run. The start time is set just before the run and
                    // reset to 0 after it, and checkBlocked measures this window.
                    if (message.obj instanceof Runnable) {
                        taskType = message.what;
                        runningTaskStartTime = System.currentTimeMillis();
                        ((Runnable) message.obj).run();
                        runningTaskStartTime = 0;
                    }
                }
            };
            messageThread.start();
        } else if (null != options && options.isEnableNs()) {
            checkBlocked();
        }
        return messageThread;
    }

    /**
     * Returns 0 when the flag already matches; otherwise getVolume flips it and -1 is returned.
     * Example: with enabled true, enableAudio(false) sets it to false and returns -1.
     */
    @Override
    public int enableAudio(boolean enable) {
        if (enabled != enable) {
            return getVolume();
        }
        return 0;
    }

    /**
     * Logs a record start, drops any earlier timeout so only one is pending, then schedules
     * stopRecordOnTimeout after delayMills. Overrides must call this.
     */
    @Override
    @CallSuper
    public void unpublishStream(RtcCallback callback, long delayMills) {
        TKLog.info("rtc", "start record, timeout: " + delayMills);

        getMainHandler().removeCallbacksAndMessages(null);
        getMainHandler().postDelayed(this::stopRecordOnTimeout, delayMills);
    }

    /**
     * Toggles enabled on each call and always returns -1; enableAudio and stopPreview use it as
     * that toggle.
     */
    @CallSuper
    @Override
    public int getVolume() {
        this.enabled = !enabled;
        return -1;
    }

    @Override
    public void setVideoRotation(int rotation) {
        this.videoRotation = rotation;
    }

    /**
     * Cancels the pending record timeout. The logged flag is true when the timeout itself calls
     * this, since it passes null.
     */
    @CallSuper
    @Override
    public void setCallback2(RtcCallback callback) {
        TKLog.info("rtc", "stop record, timeout: " + (null == callback));

        getMainHandler().removeCallbacksAndMessages(null);
    }

    /**
     * The handler is private to this instance, so clearing it removes only callbacks posted here.
     */
    private Handler getMainHandler() {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void stopRecordOnTimeout() {
        setCallback2(null);
    }

    /**
     * Reads the state from the sound capture callback when one is set; otherwise returns 400.
     */
    public int getSampleRate() {
        if (null != options && null != options.getSoundCaptureCallback()) {
            return options.getSoundCaptureCallback().getCaptureState();
        }
        return 400;
    }

    protected void onAudioFocusGained() {
    }

    @Override
    public RTCPlayer getPlayer(long userId) {
        return null;
    }

    /**
     * Requests audio focus for the voice-call stream with AUDIOFOCUS_GAIN on each call; only a
     * granted request returns true, and a failed or any other result returns false.
     */
    @Override
    public boolean isInRoom() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ret = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        if (AudioManager.AUDIOFOCUS_REQUEST_FAILED == ret) {
            return false;
        }
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret) {
            return true;
        }
        return false;
    }

    /**
     * onStatistics(null) serves as the success signal throughout this class.
     */
    public void notifySuccess(RtcCallback rtcCallback) {
        if (null != rtcCallback) {
            rtcCallback.onStatistics(null);
        }
    }

    public void notifyError(RtcCallback rtcCallback, String log, int code) {
        if (null != rtcCallback) {
            rtcCallback.onError("classroom", log, code);
        }
    }

    /**
     * Puts the path, and the success flag under the key backup.
     */
    protected Param buildParam(String path, boolean success) {
        Param param = new Param();
        param.put("path", path);
        param.put("backup", success);
        return param;
    }

    /**
     * Forwards the event only when a sound capture callback is set.
     */
    public void reportStat(String path, int result) {
        if (null != options && null != options.getSoundCaptureCallback()) {
            options.getSoundCaptureCallback().onCaptureEvent(path, result);
        }
    }

    /**
     * Wraps leave tasks queued as type 2; a null inner task is skipped.
     */
    private final class DestroyTask implements Runnable {
        private Runnable task;

        DestroyTask(Runnable runnable) {
            this.task = runnable;
        }

        @Override
        public void run() {
            Runnable task2 = this.task;
            if (null != task2) {
                task2.run();
            }
        }
    }

    /**
     * Every focus request and abandon uses this one listener, so abandonAudioFocus2 releases the
     * focus that isInRoom took. Permanent loss releases focus, regaining focus calls the
     * onAudioFocusGained hook (empty here), and other changes are only logged.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int forceChange) {
            LogEx.info("forceChange = " + forceChange);
            if (forceChange == AudioManager.AUDIOFOCUS_LOSS) {
                abandonAudioFocus2();
            } else if (forceChange == AudioManager.AUDIOFOCUS_GAIN) {
                onAudioFocusGained();
            }
        }
    };

    private void abandonAudioFocus2() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Reports a task running longer than 10 s. Example: a leave starts at T and is still running
     * when the delayed check fires at T+20 s; 20 s exceeds 10 s, so dispatchError is called with
     * true and code 1500. A finished task has start time 0 and reports nothing.
     */
    private void checkBlocked() {
        LogEx.debug("mRunningRunnableStartTime: " + runningTaskStartTime);
        if (runningTaskStartTime > 0 && runningTaskStartTime + 10 * 1000L < System.currentTimeMillis()) {
            //engine blocked
            getEventHandlerInternal().dispatchError(true, 1500, "agora blocked, type: " + taskType + ", time: " + (System.currentTimeMillis() - runningTaskStartTime));
        }
    }

    /**
     * Writes into the Param returned by getEventLogger, recreating it if it is null.
     */
    public void setVolumeParams(int volume, int vadVolume) {
        if (null == params) {
            params = new Param();
        }
        params.put("volume", volume);
        params.put("vad", vadVolume);
    }


    /**
     * Forwards frames only when recordFrameEnabled is set and an audio frame callback exists; the
     * arguments pass through unchanged.
     */
    public void dispatchRecordFrame(byte[] data, int width, int height, int position, int format) {
        if (!recordFrameEnabled) {
            return;
        }
        if (null != options && null != options.getAudioFrameCallback()) {
            options.getAudioFrameCallback().onRecordFrame(data, width, height, position, format);
        }
    }

    /**
     * Always returns files/audio/audio_record.aac; a failed mkdirs is only logged and the path is
     * still returned. With clear true, a non-empty file is truncated first.
     */
    protected String getRecordPath(boolean clear) {
        File dir = new File(context.getFilesDir(), "audio");
        if (!dir.exists()) {
            boolean ok = dir.mkdirs();
            if (!ok) {
                Log.w(getClass().getSimpleName(), "mkdirs failure");
            }
        }

        File file = new File(dir, "audio_record.aac");
        if (clear) {
            clearFile(file);
        }

        return file.getAbsolutePath();
    }

    /**
     * Opening FileWriter without append truncates the file to 0 bytes. An empty or missing file is
     * left alone, and any error is only printed.
     */
    private void clearFile(File file) {
        if (null == file) {
            return;
        }
        try {
            if (file.exists() && file.length() > 0) {
                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Defers finishEffect through ThreadHelper.post instead of running it on the caller's thread.
     */
    public void finishEffectAsync(final String url, final boolean outcome) {
        ThreadHelper.post(() -> finishEffect(url, outcome));
    }

    /**
     * remove takes the callback out of the map, so each URL's callback fires at most once; a null
     * URL or one with no entry is ignored.
     */
    private void finishEffect(String url, boolean outcome) {
        if (null != url) {
            RtcCallback cb = getCallbackMap().remove(url);
            if (null != cb) {
                if (outcome) {
                    cb.onStatistics(null);
                } else {
                    cb.onError("classroom", "play effect error", -1);
                }
            }
        }
    }

    /**
     * The outcome depends on func: 0 reports success, and any other value is sent as the error
     * code along with the message.
     */
    public final void notifyJoinFailed(final int code, final long func, final RtcCallback callback) {
        postCallback("Fail to join room.", code, func, callback);
    }

    public final void notifyExitFailed(final int code, final long func, final RtcCallback callback) {
        postCallback("Fail to exit room.", code, func, callback);
    }

    /**
     * func is narrowed to int to serve as the error code.
     */
    private static void notifyResult(RtcCallback callback, long func, String msg) {
        if (callback == null) {
            return;
        }
        if (0 == func) {
            callback.onStatistics(null);
        } else {
            callback.onError("rtc", msg, (int) func);
        }
    }

    /**
     * Deferred through ThreadHelper.post, like finishEffectAsync.
     */
    private void postCallback(final String log, final int code, final long func, final RtcCallback callback) {
        ThreadHelper.post(() -> notifyResult(callback, func, log));
    }
}
