/*
 * Wraps a single ZegoMediaPlayer behind the RTCPlayer interface and registers itself as that
 * player's event callback. create builds and configures the player once, until release. start
 * stops any current playback, begins the new file and records a start position, which onPlayStart
 * then turns into a seek. Player events become numeric states that are passed to the state
 * listener. Entering the playing state restarts a once-a-second poll on the main thread that
 * reports position changes. release tears down the player, the view and any queued handler tasks.
 * After that, methods that need the player do nothing or return -1 until create runs again.
 */
package com.rendavel.rtc.zego;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.rendavel.rtc.rtc.RTCPlayer;
import com.obvalia.log.TKLog;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;

import java.util.ArrayList;
import java.util.List;

class ZegoVideoPlayer implements RTCPlayer, IZegoMediaPlayerWithIndexCallback {

    private ZegoMediaPlayer mediaPlayer;

    private RTCPlayer.PlayCompleteCallback playCompleteCallback;

    private RTCPlayer.OnProgressChangedCallback progressChangedCallback;

    private RTCPlayer.OnStateChangedCallback stateChangedCallback;

    /**
     * Kept so that create can attach a view that was set before the player existed.
     */
    protected View view;

    /**
     * Maps the resourceType given to create onto the SDK init type. Indexes 0 to 2 map to
     * themselves, and any other value makes the get in create throw IndexOutOfBoundsException.
     */
    private final List initTypes;

    private boolean released;

    /**
     * Created lazily on the main looper. The progress poll runs on it, and setState and release
     * clear it.
     */
    private Handler handler;

    // Reports the play position once a second while it changes
    private class OnProgressChangedListener implements Runnable {
        private OnProgressChangedListener() {
        }

        @Override
        public void run() {
            // Returns -1 once the player has been released, and a change to -1 is reported like
            // any other change.
            long progress = getCurrentPosition();
            if (lastProgress != progress) {
                lastProgress = progress;
                if (progressChangedCallback != null) {
                    progressChangedCallback.onProgressChanged(getSourceId(), lastProgress);
                }
            }
            // The poll reschedules itself indefinitely. It stops only when
            // removeCallbacksAndMessages in setState or release clears the queue.
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Last reported position. A listener call happens only when the position differs, so a player
     * paused at 4200 ms reports once and then stays silent.
     */
    private long lastProgress;

    private final OnProgressChangedListener progressListener;

    /**
     * Start position in milliseconds held until onPlayStart. A value of 0 means no seek is
     * pending.
     */
    private long pendingSeek;

    /**
     * Starts at -1 and becomes 0 when create builds the player.
     */
    private int state;

    private long sourceId;

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void log(String msg) {
        TKLog.logMessage("ZegoPlayer", String.valueOf(msg));
    }

    // States: 0 created, 1 buffering, 2 playing, 3 paused, 4 finished
    private void setState(int state) {
        this.state = state;
        if (stateChangedCallback != null) {
            stateChangedCallback.onStateChanged(getSourceId(), this.state);
        }
        // Clearing the queue before posting prevents two polling loops when playing is entered
        // again, as on resume. Other states leave a running loop in place.
        if (state == 2) {
            getHandler().removeCallbacksAndMessages(null);
            getHandler().postDelayed(progressListener, 1000);
        }
    }

    /**
     * Does nothing until create has built the player. A startPosition of 0 or less plays from the
     * beginning.
     */
    @Override
    public void start(String mediaFilePath, int startPosition, boolean smoothSwitch) {
        ZegoMediaPlayer player = mediaPlayer;
        if (player != null) {
            player.stop();
            player.start(mediaFilePath, smoothSwitch);
            log("player start: " + mediaFilePath);
            // The seek is applied once playback has started; a new start clears an earlier one
            pendingSeek = 0;
            if (startPosition > 0) {
                pendingSeek = (long) startPosition;
            }
        }
    }

    @Override
    public void muteAllStream(boolean isMuteAllStream) {
    }

    /**
     * JSON start is not supported here and returns -1 in every case.
     */
    @Override
    public int startWithJson(String jsonText, int playMode) {
        return -1;
    }

    @Override
    public void setPlayCompleteCallback(RTCPlayer.PlayCompleteCallback playCompleteCallback) {
        this.playCompleteCallback = playCompleteCallback;
    }

    @Override
    public void setOnStateChangedCallback(RTCPlayer.OnStateChangedCallback callback) {
        this.stateChangedCallback = callback;
    }

    /**
     * Only the first call after construction or release builds the player. Later calls only reset
     * released and do not change sourceId or volume. isShowPicture picks a volume of 100 or 0, and
     * the SDK player index is always 0.
     */
    @Override
    public void create(long sourceId2, boolean isShowPicture, int resourceType) {
        if (mediaPlayer == null) {
            sourceId = sourceId2;
            int volume = isShowPicture ? 100 : 0;
            mediaPlayer = new ZegoMediaPlayer();
            mediaPlayer.init(0, ((Integer) initTypes.get(resourceType)).intValue());
            mediaPlayer.setVolume(volume);
            if (view != null) {
                mediaPlayer.setView(view);
            }
            mediaPlayer.setViewMode(1);
            mediaPlayer.setEventWithIndexCallback(this);
            mediaPlayer.enableAccurateSeek(true);
            setState(0);
            log("player create: ");
        }
        released = false;
    }

    @Override
    public void setOnProgressChangedCallback(RTCPlayer.OnProgressChangedCallback progressChangedCallback2) {
        this.progressChangedCallback = progressChangedCallback2;
    }

    /**
     * The view is stored even without a player, so a later create can attach it.
     */
    @Override
    public void setView(View viw) {
        view = viw;
        ZegoMediaPlayer player = mediaPlayer;
        if (player != null) {
            player.setView(viw);
            player.setViewMode(1);
        }
    }

    @Override
    public long getCurrentPosition() {
        ZegoMediaPlayer mediaPlayer2 = mediaPlayer;
        if (mediaPlayer2 == null) {
            return -1;
        }
        return mediaPlayer2.getCurrentDuration();
    }

    @Override
    public void setPlaySpeed(float rate) {
        ZegoMediaPlayer mediaPlayer2 = mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.setPlaySpeed(rate);
        }
    }

    @Override
    public void onAudioBegin(int i) {
        log("onAudioBegin");
    }

    @Override
    public void onBufferBegin(int i) {
        log("onBufferBegin");
        setState(1);
    }

    @Override
    public void onBufferEnd(int i) {
        log("onBufferEnd");
    }

    @Override
    public void onLoadComplete(int i) {
        log("onLoadComplete");
    }

    @Override
    public void onMediaPlayerVideoSizeChanged(int i, int i1, int i2) {
    }

    /**
     * The completion listener runs before the state becomes finished. onPlayError follows the same
     * order, while onPlayStop moves to finished without calling the listener.
     */
    @Override
    public void onPlayEnd(int i) {
        log("onPlayEnd");
        if (playCompleteCallback != null) {
            playCompleteCallback.onComplete();
        }
        setState(4);
    }

    @Override
    public void onPlayError(int i, int i1) {
        log("onPlayError");
        if (playCompleteCallback != null) {
            playCompleteCallback.onError(sourceId, "error: " + i);
        }
        setState(4);
    }

    @Override
    public void onPlayPause(int i) {
        log("onPlayPause");
        setState(3);
    }

    @Override
    public void onPlayResume(int i) {
        log("onPlayResume");
        setState(2);
    }

    /**
     * The start position waits for this event. Example: start(path, 5000, false) stores 5000, and
     * here the player seeks to 5000 and resets the value to 0, so a later start event does not
     * seek again. If the player is gone, the value stays pending.
     */
    @Override
    public void onPlayStart(int i) {
        log("onPlayStart");
        setState(2);
        long lv = pendingSeek;
        if (lv > 0) {
            ZegoMediaPlayer mediaPlayer2 = mediaPlayer;
            if (mediaPlayer2 != null) {
                mediaPlayer2.seekTo(lv);
                pendingSeek = 0;
            }
        }
    }

    @Override
    public void onPlayStop(int i) {
        log("onPlayStop");
        setState(4);
    }

    @Override
    public void onProcessInterval(long l, int i) {
        log("onProcessInterval");
    }

    @Override
    public void onReadEOF(int i) {
    }

    @Override
    public void onRenderingProcessInterval(long l, int i) {
    }

    @Override
    public void onSeekComplete(int i, long l, int i1) {
        log("onSeekComplete");
    }

    @Override
    public void onSnapshot(Bitmap bitmap, int i) {
        log("onSnapshot");
    }

    @Override
    public void onVideoBegin(int i) {
        log("onVideoBegin");
    }

    public long getSourceId() {
        return this.sourceId;
    }

    @Override
    public void pause() {
        ZegoMediaPlayer mediaPlayer2 = mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.pause();
        }
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Listener references are left set. Removing the handler tasks stops the progress poll. A
     * second call only resets the view and the released flag.
     */
    @Override
    public void release() {
        ZegoMediaPlayer mediaPlayer2 = mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
            mediaPlayer2.clearView();
            mediaPlayer2.setEventWithIndexCallback(null);
            mediaPlayer2.uninit();
            mediaPlayer = null;
        }
        view = null;
        released = true;
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void resume() {
        ZegoMediaPlayer mediaPlayer2 = mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.resume();
        }
    }

    @Override
    public void seek(long milliSeconds) {
        ZegoMediaPlayer mediaPlayer2 = mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.seekTo(milliSeconds);
        }
    }

    /**
     * Returns 0 when the volume reaches the player and -1 when no player exists.
     */
    @Override
    public int setVolume(int audioEngineVolume) {
        ZegoMediaPlayer mediaPlayer2 = mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.setVolume(audioEngineVolume);
            return 0;
        }
        return -1;
    }

    @Override
    public void stop() {
        ZegoMediaPlayer mediaPlayer2 = mediaPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
        }
    }

    /**
     * The state of -1 marks a player that has not yet been created.
     */
    ZegoVideoPlayer() {
        initTypes = new ArrayList();
        initTypes.add(0);
        initTypes.add(1);
        initTypes.add(2);
        progressListener = new OnProgressChangedListener();
        state = -1;
    }

}
