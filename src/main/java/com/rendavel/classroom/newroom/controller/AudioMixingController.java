/*
 * Serialises audio-mixing playback requests on the main thread. play() queues a request that
 * replaces any earlier queued one; the request's resource is downloaded, then started on the
 * engine no sooner than 500 ms after the previous start. If something is already playing, the
 * engine is told to stop first, and the new request waits for a stopped or finished state event,
 * bounded by a 2 s timeout. Each request's callback gets onSuccess at play-started, or onError on
 * failure, replacement or stop. A generation counter plus an identity check discards stale
 * download results and delayed starts.
 */
package com.rendavel.classroom.newroom.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.web.resource.ResourceManager;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class AudioMixingController {

    private static final String TAG = "AudioMixingController";
    private static final long STATE_TIMEOUT_MS = 2000L;
    private static final long MIN_START_INTERVAL_MS = 500L;
    /**
     * Engine state codes matched in dispatchEngineEvent. STATE_STOPPED is also synthesised by
     * checkStateTimeout when no real event has arrived.
     */
    private static final int STATE_PLAY_STARTED = 710;
    private static final int STATE_STOPPED = 713;
    private static final int STATE_FINISHED = 714;

    public interface EngineProvider {
        RTCEngine get();
    }

    public interface BridgeProvider {
        WebBridgeRegister get();
    }

    /**
     * Holds one play call. resolvedUrl is set after the download succeeds, started once the engine
     * start was issued, and finished once play-started was reported. After finished is set, the
     * callback receives no error.
     */
    private static final class PendingRequest {
        final int playId;
        final String url;
        final boolean publish;
        final boolean repeat;
        final RtcCallback callback;
        String resolvedUrl;
        /**
         * Copy of the controller's counter taken in replaceRequest. isCurrent requires it to still
         * equal the latest value.
         */
        long generation;
        boolean started;
        boolean finished;

        PendingRequest(int playId, String url, boolean publish, boolean repeat, RtcCallback callback) {
            this.playId = playId;
            this.url = url;
            this.publish = publish;
            this.repeat = repeat;
            this.callback = callback;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EngineProvider engineProvider;
    private final BridgeProvider bridgeProvider;
    /**
     * pendingRequest is waiting for its download or its delayed start; playingRequest has been
     * handed to the engine. Both are set while an old mix stops and a new one waits.
     */
    private PendingRequest pendingRequest;
    private PendingRequest playingRequest;
    private ResourceManager.OnDownloadResourceCallback downloadCallback;
    private Runnable startTask;
    private Runnable stopTask;
    /**
     * Long.MIN_VALUE means nothing has started yet, so the first start is not throttled.
     */
    private long lastStartTime = Long.MIN_VALUE;
    private long generation;
    /**
     * True from a successful engine stop call until the stopped/finished event or the 2 s timeout.
     * While it is set, downloads and starts are held back; dispatchEngineEvent resumes them.
     */
    private boolean stopping;
    /**
     * Set by the first real engine event and never cleared. From then on checkStateTimeout does
     * nothing.
     */
    private boolean stateReported;
    /**
     * Volatile because destroy, play, stop and the notify methods read or write it from any
     * thread. The other fields are used from main-thread paths only.
     */
    private volatile boolean destroyed;

    public AudioMixingController(EngineProvider engineProvider, BridgeProvider bridgeProvider) {
        this.engineProvider = engineProvider;
        this.bridgeProvider = bridgeProvider;
    }

    public void notifyEngineEvent(int event, int code) {
        if (destroyed) {
            return;
        }
        mainHandler.post(() -> handleEngineEvent(event, code));
    }

    public void notifyEngineReady() {
        if (destroyed) {
            return;
        }
        mainHandler.post(this::checkStateTimeout);
    }

    public void destroy() {
        destroyed = true;
        // destroyed is set first so that work already queued on the handler returns early.
        // resetState then cancels timers and the download and stops any playing mix, without
        // calling any request callback.
        Runnable runnable = this::resetState;

        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public int play(int playId, String url, boolean publish, boolean repeat, RtcCallback callback) {
        PendingRequest request = new PendingRequest(playId, url, publish, repeat, callback);

        if (isMainThread()) {
            replaceRequest(request);
        } else {
            mainHandler.post(() -> replaceOnMain(request));
        }

        // Always returns 0; the real result reaches the callback. Off the main thread the request
        // is posted to the same handler that processes engine events.
        return 0;
    }

    public int stop() {
        if (destroyed) {
            return -1;
        }

        // Off the main thread this blocks the caller for up to 2 s. It returns -1 if the
        // controller is destroyed, the post fails, the wait times out or the call throws.
        return (Integer) callOnMainThread(this::stopAudioMixing, -1);
    }

    private void replaceOnMain(PendingRequest request) {
        replaceRequest(request);
    }

    private void replaceRequest(PendingRequest request) {
        if (destroyed) {
            return;
        }

        // Each replace bumps the counter. For example, requests A and B get 1 and 2, so a download
        // result for A that arrives later fails isCurrent and is dropped.
        request.generation = ++generation;
        cancelStartTask();
        PendingRequest old = pendingRequest;
        if (old != null) {
            // The earlier queued request is failed with "audio mixing replaced" and its download
            // cancelled. A request that is already playing is not failed here; it is stopped
            // below.
            finishPending(false, "audio mixing replaced", -1);
        }
        pendingRequest = request;

        // With nothing playing, the download starts immediately. Otherwise the new request waits
        // until the stop event or the stop timeout leads back to requestResource.
        if (playingRequest == null) {
            requestResource();
            return;
        }

        // If a stop is already in flight, no second stop call is made; the new request just waits
        // for the first.
        if (!stopping) {
            RTCEngine engine = getEngine();
            int code = engine == null ? -1 : engine.stopAudioMixing();
            // When the engine refuses to stop, both the playing request and the newly queued one
            // are failed with the engine's code.
            if (code != 0) {
                finishPlay(false, "replace audio mixing failure", code);
                finishPending(false, "replace audio mixing failure", code);
                return;
            }
            scheduleStopTimeout();
        }
    }

    private void requestResource() {
        final PendingRequest request = pendingRequest;
        // Also called after every stop from dispatchEngineEvent, so it returns quietly when
        // nothing is queued or a stop is still pending.
        if (null == request || stopping || destroyed) {
            return;
        }

        RTCEngine engine = getEngine();
        if (engine == null) {
            finishPending(false, "rtcEngine is null", -1);
            return;
        }

        if (TextUtils.isEmpty(request.url)) {
            finishPending(false, "url invalid", -1);
            return;
        }

        // Download results are posted to the main handler, where handleSuccess and handleFailure
        // use isCurrent to drop results for replaced requests.
        downloadCallback = NewClassRoomHelper.downloadResource(request.url, request.playId, getBridge(),
                new NewClassRoomHelper.AudioResourceCallback() {
                    @Override
                    public void onSuccess2(String url) {
                        mainHandler.post(() -> handleSuccess(request, url));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mainHandler.post(() -> handleFailure(request, errorMessage, errorCode));
                    }
                });
    }

    private void handleSuccess(PendingRequest request, String url) {
        if (!isCurrent(request)) {
            return;
        }

        request.resolvedUrl = url;
        downloadCallback = null;
        scheduleStart(request);
    }

    private void handleFailure(PendingRequest request, String errorMessage, int errorCode) {
        if (isCurrent(request)) {
            finishPending(false, errorMessage, errorCode);
        }
    }

    private void scheduleStart(final PendingRequest request) {
        if (!isCurrent(request) || request.resolvedUrl == null || stopping) {
            return;
        }

        // If the previous start was 200 ms ago, delay = max(0, 500 - 200) = 300 ms. If it was 500
        // ms or more ago, the delay is 0.
        long now = SystemClock.elapsedRealtime();
        long delay = 0L;
        if (lastStartTime != Long.MIN_VALUE) {
            delay = Math.max(0L, MIN_START_INTERVAL_MS - (now - lastStartTime));
        }

        cancelStartTask();
        startTask = () -> startOnMain(request);
        mainHandler.postDelayed(startTask, delay);
    }

    private void startOnMain(PendingRequest request) {
        startTask = null;
        // Rechecked because state can change during the delay. If a stop began meanwhile, the
        // request stays queued and requestResource downloads it again once the stop completes.
        if (!isCurrent(request) || request.resolvedUrl == null || stopping || destroyed) {
            return;
        }

        RTCEngine engine = getEngine();
        if (engine == null) {
            finishPending(false, "rtcEngine is null", -1);
            return;
        }

        // The request moves from pending to playing before the engine call, so a failed start is
        // reported through finishPlay and not finishPending.
        pendingRequest = null;
        playingRequest = request;
        request.started = true;
        lastStartTime = SystemClock.elapsedRealtime();

        // repeat passes -1 as the count, otherwise 1; publish fills both boolean arguments.
        int count = request.repeat ? -1 : 1;
        int code = engine.startAudioMixing(request.resolvedUrl, request.publish, count, request.publish);
        // Only a hash of the url is logged.
        Log.d(TAG, "start playId=" + request.playId + ", generation=" + request.generation
                + ", publish=" + request.publish
                + ", repeat=" + request.repeat + ", result=" + code
                + ", urlHash=" + request.url.hashCode());

        if (code != 0) {
            finishPlay(false, "start audio mixing failure", code);
        }
    }

    private Integer stopAudioMixing() {
        if (destroyed) {
            return -1;
        }

        // Abort a queued request before stopping the current one.
        boolean hasPending = abortPending("audio mixing stopped", -1);
        // With nothing playing, this returns 0 when a queued request was aborted, otherwise the
        // engine's own stop result, or -1 when there is no engine.
        if (playingRequest == null) {
            RTCEngine engine = getEngine();
            return hasPending ? 0 :
                    (engine == null ? -1 : engine.stopAudioMixing());
        }

        // A stop is already waiting for its event, so this returns 0 without calling the engine
        // again.
        if (stopping) {
            return 0;
        }

        RTCEngine engine = getEngine();
        int code = engine == null ? -1 : engine.stopAudioMixing();
        if (code != 0) {
            finishPlay(false, "stop audio mixing failure", code);
            return code;
        }

        // The playing request is finished only when the stop event or the 2 s timeout arrives;
        // success here means just that the stop was accepted.
        scheduleStopTimeout();
        return code;
    }

    private void handleEngineEvent(int event, int code) {
        // Marks that the engine reports states itself, which disables the synthetic stop in
        // checkStateTimeout.
        stateReported = true;
        dispatchEngineEvent(event, code);
    }

    private void checkStateTimeout() {
        if (!stateReported) {
            // Without any reported state event, handle this as a stopped state.
            dispatchEngineEvent(STATE_STOPPED, 0);
        }
    }

    private void dispatchEngineEvent(int event, int code) {
        if (destroyed) {
            return;
        }

        // play-started calls onSuccess once and marks the request finished. Later stops or
        // failures of the same request then send it no error.
        if (event == STATE_PLAY_STARTED) {
            PendingRequest request = playingRequest;
            if (request != null && request.started && !request.finished) {
                request.finished = true;
                WebBridgeRegister bridge = getBridge();
                if (bridge != null) {
                    bridge.notifyAudioMixingState(2);
                }
                if (request.callback != null) {
                    request.callback.onSuccess(null);
                }
                Log.d(TAG, "playing playId=" + request.playId + ", generation=" + request.generation
                        + ", reason=" + code);
            }
        } else if (event == STATE_STOPPED || event == STATE_FINISHED) {
            cancelStopTimeout();
            PendingRequest request = playingRequest;
            if (request != null) {
                // playingEnded is true only for STATE_STOPPED after play-started. In every case
                // onError goes out only when play-started was never seen for this request.
                finishPlay(event == STATE_STOPPED && request.finished,
                        "audio mixing state=" + event, code);
            }
            // Clearing stopping before requestResource lets a request queued during the stop begin
            // its download now.
            stopping = false;
            requestResource();
        }
    }

    private void finishPlay(boolean playingEnded, String message, int code) {
        PendingRequest request = playingRequest;
        // Cleared first; a call with nothing playing returns without notifying the bridge.
        playingRequest = null;
        if (request == null) {
            return;
        }

        WebBridgeRegister bridge = getBridge();
        if (bridge != null) {
            bridge.notifyAudioMixingState(3);
        }

        if (!playingEnded && !request.finished && request.callback != null) {
            request.callback.onError("rtc", message, code);
        }

        Log.d(TAG, "finish playId=" + request.playId + ", generation=" + request.generation
                + ", success=" + playingEnded + ", code=" + code + ", urlHash=" + request.url.hashCode());
    }

    private void finishPending(boolean completed, String message, int code) {
        // The start and the download are cancelled before pendingRequest is cleared, because
        // releaseResource reads pendingRequest to find the url to cancel.
        cancelStartTask();
        releaseResource();
        PendingRequest request = pendingRequest;
        pendingRequest = null;
        if (request == null) {
            return;
        }

        WebBridgeRegister bridge = getBridge();
        if (bridge != null) {
            bridge.notifyAudioMixingState(3);
        }

        if (!completed && request.callback != null) {
            request.callback.onError("rtc", message, code);
        }
    }

    private void releaseResource() {
        PendingRequest request = pendingRequest;
        // The cancel is keyed by the pending request's url together with the callback object that
        // downloadResource returned.
        if (request != null && downloadCallback != null && ResourceManager.getInstance() != null) {
            ResourceManager.getInstance().cancel(request.url, downloadCallback);
        }
        downloadCallback = null;
    }

    private boolean abortPending(String message, int code) {
        // The result tells stopAudioMixing whether a queued request was aborted, which it reports
        // as success when nothing is playing.
        boolean hasPending = pendingRequest != null;
        if (hasPending) {
            finishPending(false, message, code);
        } else {
            cancelStartTask();
        }
        return hasPending;
    }

    private void resetState() {
        cancelStartTask();
        cancelStopTimeout();
        releaseResource();
        pendingRequest = null;
        stopping = false;
        if (playingRequest != null) {
            RTCEngine engine = getEngine();
            if (engine != null) {
                engine.stopAudioMixing();
            }
            playingRequest = null;
        }
    }

    private void cancelStartTask() {
        if (startTask != null) {
            mainHandler.removeCallbacks(startTask);
            startTask = null;
        }
    }

    private void scheduleStopTimeout() {
        // Replaces any earlier stop timer. The timer captures the request being stopped, so
        // onStopTimeout can ignore it if a different request plays by then.
        stopping = true;
        cancelStopTimeout();
        final PendingRequest request = playingRequest;
        stopTask = () -> onStopTimeout(request);
        mainHandler.postDelayed(stopTask, STATE_TIMEOUT_MS);
    }

    private void cancelStopTimeout() {
        if (stopTask != null) {
            mainHandler.removeCallbacks(stopTask);
            stopTask = null;
        }
    }

    private void onStopTimeout(PendingRequest request) {
        stopTask = null;
        // Does nothing if the stop already completed or another request is playing now.
        if (!stopping || playingRequest != request) {
            return;
        }

        // On timeout, both the playing request and the queued request are failed with -1, and
        // stopping is cleared so the next play is not held back.
        finishPlay(false, "wait for audio mixing stop timeout", -1);
        stopping = false;
        finishPending(false, "wait for previous audio mixing stop timeout", -1);
    }

    private boolean isCurrent(PendingRequest request) {
        // Identity and generation must both match; destroyed makes every request stale.
        return !destroyed && pendingRequest == request && request.generation == generation;
    }

    private RTCEngine getEngine() {
        return engineProvider == null ? null : engineProvider.get();
    }

    private WebBridgeRegister getBridge() {
        return bridgeProvider == null ? null : bridgeProvider.get();
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Calls the callable directly on the main thread; otherwise posts a FutureTask and waits up to
     * STATE_TIMEOUT_MS. An exception, a rejected post, a timeout or an interrupt returns fallback.
     * After a timeout the posted task can still run later.
     */
    private Object callOnMainThread(Callable callable, Object fallback) {
        if (isMainThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                Log.w(TAG, "main-thread audio mixing call failed", e);
                return fallback;
            }
        }

        FutureTask task = new FutureTask<>(() -> {
            try {
                return callable.call();
            } catch (Exception e) {
                Log.w(TAG, "main-thread audio mixing call failed", e);
                return fallback;
            }
        });

        if (!mainHandler.post(task)) {
            return fallback;
        }

        try {
            return task.get(STATE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
            return fallback;
        } catch (Exception e) {
            Log.w(TAG, "wait for main-thread audio mixing call failed", e);
            return fallback;
        }
    }
}
