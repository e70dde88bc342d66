/*
 * Adapts a ZegoMediaPlayer to the RTCPlayer interface. playAt() must run first: it creates and
 * configures the SDK player, and every other control method is a no-op without it. startPlay()
 * stores a seek position and applies it when onPlayStart arrives. Each SDK event maps to an
 * integer state through setState(), which notifies stateChangedCallback. Entering state 2 starts a
 * once-per-second poll on the main thread that reports position changes. release() tears down the
 * SDK player and cancels pending polls, and playAt() can then build a new one.
 */
package cn.obvalia.talk.module.classroom.rtc.zego;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.obvalia.talk.module.classroom.rtc.RTCPlayer;

import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class ZegoVideoPlayer implements RTCPlayer, IZegoMediaPlayerWithIndexCallback {
    protected View view;
    /**
     * playAt() indexes this list with accompanyPlayOutChannel. Channel 1 gives mode 1, and any
     * channel outside 0 to 2 throws IndexOutOfBoundsException.
     */
    private List<Integer> playModes = new ArrayList<>();

    public ZegoVideoPlayer() {
        playModes.add(0);
        playModes.add(1);
        playModes.add(2);
    }

    private long playId;

    private ZegoMediaPlayer mediaPlayer;

    /**
     * Stays -1 until playAt() creates the player and reports 0. After that only setState() changes
     * it.
     */
    private int state = -1;
    private boolean released;
    /**
     * Last value sent to progressChangedCallback. Because it starts at 0, a first poll that
     * returns 0 is not reported.
     */
    private long lastProgress;

    private Handler handler;
    // Position to seek to once playback has started
    private long seekPosition;

    /**
     * The handler is bound to the main looper, so polling and the progress callbacks it triggers
     * run on the UI thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private PlayCompleteCallback playCompleteCallback;

    private OnStateChangedCallback stateChangedCallback;
    private OnProgressChangedListener progressListener = new OnProgressChangedListener();
    private OnProgressChangedCallback progressChangedCallback;

    // Polls the playback position every second and reports changes
    private class OnProgressChangedListener implements Runnable {
        @Override
        public void run() {
            // Returns -1 once mediaPlayer is null, and that -1 is reported as a change if the
            // previous value differed.
            long progress = getDuration();
            if (lastProgress != progress) {
                lastProgress = progress;
                if (progressChangedCallback != null) {
                    progressChangedCallback.onProgressChanged(ZegoVideoPlayer.this.getPlayId(), lastProgress);
                }
            }

            // The poll reposts itself every second. It keeps running after pause or stop and ends
            // only when setState(2) or release() clears the handler.
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    }

    private void setState(int state) {
        this.state = state;
        if (stateChangedCallback != null) {
            stateChangedCallback.onStateChanged(getPlayId(), this.state);
        }

        if (state == 2) {
            // Clearing every pending post first means repeated onPlayStart or onPlayResume events
            // restart a single loop instead of stacking several. For example, two resumes in a row
            // still give one poll per second.
            getHandler().removeCallbacksAndMessages(null);
            getHandler().postDelayed(progressListener, 1000);
        }
    }

    @Override
    public void startPlay(String path, int beginningPosition, boolean mute) {
        // Without a prior playAt() this does nothing, and any earlier pending seek position is
        // kept.
        if (mediaPlayer != null) {
            // Stopping first lets startPlay() switch to a new path while something is already
            // playing.
            mediaPlayer.stop();
            mediaPlayer.start(path, mute);
            log("player start: " + path);

            // A zero or negative position clears any earlier pending seek.
            seekPosition = 0;
            if (beginningPosition > 0) {
                seekPosition = beginningPosition;
            }
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.resume();
        }
    }

    @Override
    public void setPlayCompleteCallback(PlayCompleteCallback callback) {
        playCompleteCallback = callback;
    }

    @Override
    public void setProgressCallback(OnProgressChangedCallback callback) {
        this.progressChangedCallback = callback;
    }

    @Override
    public void setStateCallback(OnStateChangedCallback callback) {
        stateChangedCallback = callback;
    }

    @Override
    public void playAt(long playId, boolean mute, int accompanyPlayOutChannel) {
        // Only the first call after construction or release() creates a player. Later calls leave
        // playId, volume and play mode unchanged and only clear the released flag.
        if (mediaPlayer == null) {
            this.playId = playId;
            int volume = mute ? 100 : 0;
            mediaPlayer = new ZegoMediaPlayer();
            // The channel argument selects the play mode from playModes, so it must be 0, 1 or 2.
            mediaPlayer.init(0, playModes.get(accompanyPlayOutChannel));
            mediaPlayer.setVolume(volume);
            // A view given earlier through setDisplayView() is attached here, because that method
            // could not reach a player that did not yet exist.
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
    public void setDisplayView(View view) {
        this.view = view;
        if (mediaPlayer != null) {
            mediaPlayer.setView(view);
            mediaPlayer.setViewMode(1);
        }
    }

    @Override
    public int open(String path, int bufferSize) {
        // Opening by path and buffer size is not supported here, and the method always returns -1.
        return -1;
    }

    @Override
    public int setVolume(int volume) {
        // Returns 0 when the volume was applied and -1 when no player exists yet.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume);
            return 0;
        }
        return -1;
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? -1 : mediaPlayer.getCurrentDuration();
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
    public void onPlayEnd(int i) {
        log("onPlayEnd");
        // The completion callback fires before the state changes to 4.
        if (playCompleteCallback != null) {
            playCompleteCallback.onPlayComplete();
        }
        setState(4);
    }

    @Override
    public void onPlayError(int i, int i1) {
        log("onPlayError");
        if (playCompleteCallback != null) {
            // Only the first error code is put into the message; the second is dropped.
            playCompleteCallback.onPlayError(playId, "error: " + i);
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

    @Override
    public void onPlayStart(int i) {
        log("onPlayStart");
        setState(2);

        // This applies the seek deferred by startPlay(). For example, startPlay(path, 5000, false)
        // stores 5000, and here seekTo(5000) runs once. Resetting the value to 0 keeps a later
        // start event from seeking again.
        if (seekPosition > 0) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seekPosition);
                seekPosition = 0;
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

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public long getPlayId() {
        return playId;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        // Each call after the first finds mediaPlayer null and skips teardown, but it still marks
        // the object released and cancels posts.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.clearView();
            mediaPlayer.setEventWithIndexCallback(null);
            mediaPlayer.uninit();
            mediaPlayer = null;
        }
        released = true;
        // Removing every pending post stops the progress poll so it never runs against the
        // released player.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void seek(long progressMS) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progressMS);
        }
    }

    @Override
    public void setMuted(boolean mute) {

    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    private void log(String s) {
    }
}
