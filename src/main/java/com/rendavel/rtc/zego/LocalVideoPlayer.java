/*
 * Implements RTCPlayer on top of one reusable ExoPlayer driven from the main looper, rendering
 * into a caller-supplied SurfaceView or TextureView. Public methods record the request in fields
 * and run the matching private step on the main thread, inline when already there. startAt must
 * come first: it creates the player, and the player-side steps of start, pause, seek and the rest
 * are skipped while exoPlayer is null. ExoPlayer events and a one-second progress poll drive an
 * internal state number, which is reported together with playerId to the state callback.
 * Completion, errors and position changes go to their own callbacks. release() tears everything
 * down until the next startAt.
 */
package com.rendavel.rtc.zego;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.rendavel.rtc.rtc.RTCPlayer;
import com.obvalia.log.TKLog;

class LocalVideoPlayer implements RTCPlayer {

    /**
     * Values passed to OnStateChangedCallback. INIT is only written directly by release() and is
     * never reported.
     */
    private static final int STATE_INIT = -1;
    private static final int STATE_READY = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_END = 4;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player.EventListener eventListener = new LocalPlayerEventListener();
    private final OnProgressChangedListener progressListener = new OnProgressChangedListener();

    private View view;
    private long playerId;
    private int state = STATE_INIT;
    /**
     * Percent. startAt overwrites it with 100 or 0, so a setVolume only lasts if it comes after
     * startAt.
     */
    private int volume = 100;
    private SimpleExoPlayer exoPlayer;
    private PlayCompleteCallback playCompleteCallback;
    private OnStateChangedCallback stateCallback;
    private OnProgressChangedCallback progressCallback;
    /**
     * Stays -1 until the first READY event after a start. start and release reset it to -1.
     */
    private long duration = -1;
    /**
     * Milliseconds to seek to once media is ready, with 0 meaning none. start(path, 5000, …)
     * stores 5000, and the READY event applies it and clears it.
     */
    private long pendingSeek;
    /**
     * Cached position returned by getCurrentPosition3. The progress poll and the end of media
     * refresh it, and start, stop and release set it to 0.
     */
    private long currentPosition;
    private float playbackSpeed = 1f;
    /**
     * Set by release() and cleared by startAt. Queued listener events, the progress poll and
     * setState all check it first.
     */
    private boolean released;

    LocalVideoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public long getPlayerId() {
        return playerId;
    }

    boolean isReleased() {
        return released;
    }

    @Override
    public void start(String filePath, int position, boolean stereo) {
        // Stored on the caller thread before the post, with negative positions turned into 0. The
        // seek waits for the READY event instead of running here.
        pendingSeek = Math.max(0, position);
        runOnMain(() -> startPlayer(stereo, filePath));
    }

    @Override
    public void setLooping(boolean loop) {

    }

    @Override
    public int getDuration(String filePath, int position) {
        return -1;
    }

    @Override
    public void setPlayCompleteCallback(PlayCompleteCallback callback) {
        playCompleteCallback = callback;
    }

    @Override
    public void setStateChangedCallback(OnStateChangedCallback callback) {
        stateCallback = callback;
    }

    @Override
    public void startAt(long playerId, boolean playUseSpeaker, int position) {
        this.playerId = playerId;
        // playUseSpeaker maps to volume 100 or 0, replacing any earlier setVolume. Clearing
        // released lets an instance be used again after release().
        volume = playUseSpeaker ? 100 : 0;
        released = false;
        runOnMain(() -> createPlayer(playUseSpeaker));
    }

    @Override
    public void setProgressChangedCallback(OnProgressChangedCallback callback) {
        progressCallback = callback;
    }

    @Override
    public void setRenderView(View view) {
        this.view = view;
        // Rebinds at once if a player exists; otherwise createPlayer binds the stored view later.
        runOnMain(this::attachView);
    }

    /**
     * Returns the cached value, so while playing it can lag behind the player by up to the
     * one-second poll interval.
     */
    @Override
    public long getCurrentPosition3() {
        return currentPosition;
    }

    @Override
    public void setSpeed(float speed) {
        // Kept so that a later createPlayer reapplies the same speed.
        playbackSpeed = speed;
        runOnMain(() -> setSpeed2(speed));
    }

    @Override
    public void pause() {
        runOnMain(this::pausePlayer);
    }

    @Override
    public void release() {
        // Set first so that events and polls already queued see it and return early.
        released = true;
        // Drops every pending post, including the progress poll and queued runOnMain tasks. The
        // releasePlayer post made next is queued after the removal and so still runs.
        handler.removeCallbacksAndMessages(null);
        runOnMain(this::releasePlayer);
        // Fields are reset directly because setState ignores calls once released is true.
        view = null;
        playCompleteCallback = null;
        stateCallback = null;
        progressCallback = null;
        state = STATE_INIT;
        pendingSeek = 0;
        currentPosition = 0;
        duration = -1;
    }

    @Override
    public void resume() {
        runOnMain(this::resumePlayer);
    }

    @Override
    public void seek(long position) {
        // Clamped at 0 and written both here and inside the task, so the target is kept even when
        // the task runs later.
        long target = Math.max(0, position);
        pendingSeek = target;
        runOnMain(() -> {
            pendingSeek = target;
            applySeek();
        });
    }

    @Override
    public int setVolume(int volume) {
        // Clamped from below only: 200 gives a gain of 2.0. Always returns 0.
        this.volume = Math.max(0, volume);
        runOnMain(this::applyVolume);
        return 0;
    }

    @Override
    public void stop() {
        runOnMain(this::stopPlayer);
    }

    private void createPlayer(boolean playUseSpeaker) {
        // The player is built only once. Later startAt calls reuse it and just reapply volume,
        // speed and the READY state.
        if (exoPlayer == null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .e(1)
                    .c(3)
                    .a();
            exoPlayer = new SimpleExoPlayer.Builder(context)
                    .c(Looper.getMainLooper())
                    .b(audioAttributes, false)
                    .a();
            exoPlayer.m0(eventListener);
            // crop the video to fill the view
            exoPlayer.K0(2);
            // Binds a view set before startAt.
            attachView();
        }
        exoPlayer.P0(toVolumeRatio(volume));
        exoPlayer.G0(new PlaybackParameters(playbackSpeed));
        setState(STATE_READY);
        log("player create: id=" + playerId + ", audioEnable=" + playUseSpeaker);
    }

    private void startPlayer(boolean stereo, String filePath) {
        // Ignored until startAt has created the player, and after release.
        if (exoPlayer == null || released) {
            return;
        }
        currentPosition = 0;
        duration = -1;
        // Stops any current media before the new source is set, so start also works as a restart.
        exoPlayer.stop();
        // stereo acts as the repeat switch here: true selects REPEAT_MODE_ONE.
        exoPlayer.H0(stereo ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(context, "demoapp")
        ).k(Uri.parse(filePath));
        exoPlayer.x0(mediaSource);
        exoPlayer.I();
        // Stays LOADING until the listener sees the player's READY state, which also applies
        // pendingSeek.
        setState(STATE_LOADING);
        log("player start: id=" + playerId + ", repeat=" + stereo + ", url=" + filePath);
    }

    private void pausePlayer() {
        if (exoPlayer != null) {
            // PAUSED is set directly, without waiting for a player event. The progress poll keeps
            // running but reports nothing while the position stays the same.
            exoPlayer.H();
            setState(STATE_PAUSED);
        }
    }

    private void resumePlayer() {
        if (exoPlayer != null) {
            exoPlayer.I();
            setState(STATE_PLAYING);
        }
    }

    private void applySeek() {
        // pendingSeek is only cleared when a player exists, so a seek before startAt survives
        // until the READY handler, unless a start overwrites it first.
        if (exoPlayer != null) {
            exoPlayer.J(pendingSeek);
            pendingSeek = 0;
        }
    }

    private void applyVolume() {
        if (exoPlayer != null) {
            exoPlayer.P0(toVolumeRatio(volume));
        }
    }

    private void stopPlayer() {
        if (exoPlayer != null) {
            // currentPosition goes back to 0, and END stops the progress poll.
            exoPlayer.stop();
            currentPosition = 0;
            setState(STATE_END);
        }
    }

    private void releasePlayer() {
        if (exoPlayer == null) {
            return;
        }
        // clearVideoSurface runs before A0 and z0 while exoPlayer is still set, because it returns
        // early on null.
        clearVideoSurface();
        exoPlayer.A0(eventListener);
        exoPlayer.z0();
        exoPlayer = null;
    }

    private void setSpeed2(float speed) {
        if (exoPlayer != null) {
            exoPlayer.G0(new PlaybackParameters(speed));
        }
    }

    private void attachView() {
        // clearVideoSurface runs even when the view is null, so setRenderView(null) still calls n0
        // on an existing player.
        clearVideoSurface();
        if (exoPlayer == null || view == null) {
            return;
        }
        if (view instanceof SurfaceView) {
            exoPlayer.N0((SurfaceView) view);
        } else if (view instanceof TextureView) {
            exoPlayer.O0((TextureView) view);
        } else {
            log("unsupported video view: " + view.getClass().getName());
        }
    }

    private void clearVideoSurface() {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.n0();
    }

    /**
     * Does nothing once released. PLAYING removes any earlier poll and schedules one a second out,
     * so only one chain runs. END cancels the poll, and other states leave it as it is.
     */
    private void setState(int state) {
        if (released) {
            return;
        }
        this.state = state;
        OnStateChangedCallback callback = stateCallback;
        if (callback != null) {
            // Receives the raw state value, for example 2 for PLAYING.
            callback.onStateChanged(getPlayerId(), state);
        }
        if (state == STATE_PLAYING) {
            handler.removeCallbacks(progressListener);
            handler.postDelayed(progressListener, 1000);
        } else if (state == STATE_END) {
            handler.removeCallbacks(progressListener);
        }
    }

    /**
     * On the main thread the step finishes before the public method returns; from other threads it
     * is queued.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        handler.post(runnable);
    }

    /**
     * 50 becomes 0.5, and values above 100 give ratios above 1.
     */
    private static float toVolumeRatio(int volumePercent) {
        return volumePercent / 100f;
    }

    private static void log(String message) {
        TKLog.logMessage("LocalVideoPlayer", String.valueOf(message));
    }

    private class LocalPlayerEventListener implements Player.EventListener {
        @Override
        public void N(PlaybackException error) {
            // Errors end playback and are reported through onFileComplete with an "error: code,
            // message" text instead of through onComplete.
            if (released) {
                return;
            }
            log("player error: id=" + getPlayerId()
                    + ", code=" + error.a
                    + ", message=" + error.getMessage());
            setState(STATE_END);
            if (playCompleteCallback != null) {
                playCompleteCallback.onFileComplete(getPlayerId(),
                        "error: " + error.a + ", " + error.getMessage());
            }
        }

        @Override
        public void R(boolean playWhenReady, int playbackState) {
            if (released || exoPlayer == null) {
                return;
            }
            if (playbackState == Player.STATE_BUFFERING) {
                setState(STATE_LOADING);
            } else if (playbackState == Player.STATE_READY) {
                duration = exoPlayer.r0();
                if (pendingSeek > 0) {
                    exoPlayer.J(pendingSeek);
                    pendingSeek = 0;
                }
                setState(playWhenReady ? STATE_PLAYING : STATE_PAUSED);
            } else if (playbackState == Player.STATE_ENDED) {
                // The position is captured before END, so getCurrentPosition3 reports where the
                // media stopped.
                currentPosition = exoPlayer.getCurrentPosition();
                setState(STATE_END);
                if (playCompleteCallback != null) {
                    playCompleteCallback.onComplete();
                }
            }
        }
    }

    private class OnProgressChangedListener implements Runnable {
        @Override
        public void run() {
            // Stops rescheduling once the player is gone or released; otherwise it reposts itself
            // every 1000 ms.
            if (exoPlayer == null || released) {
                return;
            }
            long position = exoPlayer.getCurrentPosition();
            // Only changes are reported, so a paused player produces no progress callbacks.
            if (currentPosition != position) {
                currentPosition = position;
                if (progressCallback != null) {
                    progressCallback.onProgressChanged(getPlayerId(), position);
                }
            }
            handler.postDelayed(this, 1000);
        }
    }
}
