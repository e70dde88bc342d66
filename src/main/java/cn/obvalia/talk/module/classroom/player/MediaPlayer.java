/*
 * Plays one media URL through either a MyVideoView (video) or an XCMediaPlayer (audio), chosen by
 * info.isVideo, and reports state, position, completion and errors to registered listeners. init
 * must run before play: it stores the application context, reports state 0 and creates the backend
 * with listeners for prepare, completion, buffering, error and seek-complete. play either prepares
 * the URL or only seeks within it. The prepared callback sets state 2, starts playback and a
 * one-second position poll on a main-thread handler, then applies the pending start position. The
 * listener fields and pendingSeek are shared with the inner callback classes, and release clears
 * them.
 */
package cn.obvalia.talk.module.classroom.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import cn.cydevex.player.MyVideoView;
import cn.cydevex.util.XCMediaPlayer;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

public class MediaPlayer {
    private int state;
    private XCMediaPlayer xcMediaPlayer;
    private MyVideoView videoView;
    private int lastPosition;
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnPositionChangedListener positionChangedListener;
    private OnStateChangedListener stateChangedListener;
    private OnProgressChangedListener progressListener = new OnProgressChangedListener();
    /**
     * -1 means no pending seek. play sets it, and onPrepared applies it when it is 0 or more, then
     * resets it, so a start position of 0 still seeks to 0.
     */
    private int pendingSeek = -1;
    private String url;
    private MediaPlayerInfo info;
    /**
     * Protected so subclasses can fire the same completion and error callbacks.
     */
    protected PlayCompleteCallback playCompleteCallback;

    public MediaPlayer(MediaPlayerInfo info) {
        this.info = info;
    }

    public void setPlayCompleteCallback(PlayCompleteCallback playCompleteCallback) {
        this.playCompleteCallback = playCompleteCallback;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        positionChangedListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    // 0: idle, 1: preparing, 2: playing, 3: paused, 4: stopped
    public void setState(int state) {
        this.state = state;
        if (null != stateChangedListener) {
            stateChangedListener.onStateChanged(getPlayerId(), this.state);
        }
    }

    /**
     * Does nothing here; ExoPlayer overrides it to change speed.
     */
    public void setPlaybackSpeed(float rate) {
    }

    public int getState() {
        return state;
    }

    public MediaPlayerInfo getInfo() {
        return info;
    }

    public SurfaceView getSurfaceView() {
        return videoView;
    }

    public boolean isVideo() {
        return info != null && info.isVideo;
    }

    private void logEvent(String msg) {
        Param param = new Param();
        param.p("msg", msg);
        param.p("playerId", getPlayerId());
        param.p("state", state);
        param.p("url", url);
        TKLog.h("player", param);
    }

    public long getPlayerId() {
        return info == null ? 0 : info.playerId;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        setState(0);

        // The backend is created at most once per instance; a second init reuses it but still
        // reports state 0. The video view gets the caller's context, not the stored application
        // context.
        if (isVideo()) {
            if (videoView == null) {
                videoView = new MyVideoView(context);
                videoView.setOnCompletionListener(new OnCompletionCallback());
                videoView.setOnBufferingUpdateListener(new OnBufferingUpdatedCallback());
                videoView.setOnPreparedListener(new OnPreparedListener());
                videoView.setOnErrorListener(new OnPlayErrorListener());
                videoView.setOnSeekCompleteListener(new OnSeekCompleteListener());
                videoView.configure(true);
                videoView.setScaleVideoSize(true);
                // audioEnable is only applied to the video backend; the audio player keeps its
                // volume.
                if (!info.audioEnable) {
                    videoView.setPlayerVolume(0, 0);
                }
            }
        } else {
            if (xcMediaPlayer == null) {
                xcMediaPlayer = new XCMediaPlayer();
                xcMediaPlayer.setOnCompletionListener(new OnCompletionCallback());
                xcMediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdatedCallback());
                xcMediaPlayer.setOnPreparedListener(new OnPreparedListener());
                xcMediaPlayer.setOnErrorListener(new OnPlayErrorListener());
                xcMediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener());
            }
        }
    }

    private MyVideoView getVideoView() {
        return videoView;
    }

    public XCMediaPlayer getXcMediaPlayer() {
        return xcMediaPlayer;
    }

    /**
     * Three cases: the first call prepares, a new URL resets and prepares, and the same URL only
     * seeks to startPlayPos unless the player is stopped, when it resets and prepares again.
     * isLoop is ignored when only seeking.
     */
    public void play(String url, int startPlayPos, boolean isLoop) {
        // Examples: the first play("a", 0, false) prepares; play("a", 2000, false) while playing
        // only seeks to 2000; play("b", 0, false) resets and prepares.
        pendingSeek = startPlayPos;

        if (this.url == null) {
            logEvent("即将进行首次播放操作");
            this.url = url;
            prepare(isLoop);
        } else if (!TextUtils.equals(this.url, url)) {
            logEvent("播放新的地址");
            this.url = url;
            resetPlayer();
            prepare(isLoop);
        } else if (state == 4) {
            resetPlayer();
            prepare(isLoop);
        } else {
            logEvent("开始seek操作");
            seekTo2(pendingSeek);
        }
    }

    public void stop4() {
        // The state listener is told before the backend call is made.
        setState(4);
        logEvent("停止播放");
        if (isVideo()) {
            getVideoView().stopPlay();
        } else {
            getXcMediaPlayer().stop();
        }
    }

    public void pause3() {
        setState(3);
        logEvent("开始暂停");
        if (isVideo()) {
            getVideoView().pausePlay();
        } else {
            getXcMediaPlayer().pause();
        }
    }

    public void resume() {
        setState(2);
        logEvent("继续播放");
        if (isVideo()) {
            getVideoView().startPlay();
        } else {
            getXcMediaPlayer().start();
        }
    }

    /**
     * Clamps to the range 0 to duration: -500 becomes 0, and 90000 with a 60000 duration becomes
     * 60000. When getDuration3 returns 0, as it does once info is null, every request becomes 0.
     * The second argument to seekToPosition is passed through unexplained.
     */
    public void seekTo2(int milliseconds) {
        Log.e("seek操作", getPlayerId()+" seek操作进度：" + milliseconds + ", 当前状态：" + state);
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        int duration = getDuration3();
        if (milliseconds > duration) {
            milliseconds = duration;
        }

        if (isVideo()) {
            getVideoView().seekToPosition(milliseconds, 3);
        } else {
            getXcMediaPlayer().seekTo(milliseconds);
        }
    }

    /**
     * The backend branch must run before info is nulled, because isVideo reads info. Clearing the
     * handler queue before nulling the handler ends the position poll.
     */
    public void release() {
        if (isVideo()) {
            videoView.stopPlay();
            videoView = null;
        } else {
            xcMediaPlayer.pause();
            xcMediaPlayer.release();
            xcMediaPlayer = null;
        }
        handler.removeCallbacksAndMessages(null);
        info = null;
        handler = null;
        progressListener = null;
        context = null;
        stateChangedListener = null;
        positionChangedListener = null;
        playCompleteCallback = null;
        url = null;
        reportedUrl = null;
    }

    /**
     * Last URL whose error was logged, so an error is logged once per failing URL in a row and
     * again only after a different URL fails.
     */
    private String reportedUrl;

    public int getCurrentPosition2() {
        // Returns 0 once info is null, so calls after release do not reach the nulled backend.
        return info == null ? 0 : isVideo() ? getVideoView().getCurrentPosition()
                : getXcMediaPlayer().getCurrentPosition();
    }

    public int getDuration3() {
        return info == null ? 0 : isVideo() ? getVideoView().getDuration()
                : getXcMediaPlayer().getDuration();
    }

    public interface PlayCompleteCallback {
        void onComplete();

        void onError4(long playerId, String errorInfo);
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(long playerId, int newPosition);
    }

    public interface OnStateChangedListener {
        void onStateChanged(long playerId, int state);
    }

    /**
     * Fields missing from the JSON default to 0 or false, and a null JSON gives all defaults.
     * audioEnable is only read from videoConfig, so without videoConfig a video plays muted.
     */
    public static class MediaPlayerInfo {
        public long playerId;
        public boolean isVideo;
        public boolean audioEnable;
        public boolean useSdkPlayer;

        public static MediaPlayerInfo fromJson(JSONObject jsonNotify) {
            MediaPlayerInfo info = new MediaPlayerInfo();
            if (jsonNotify != null) {
                info.playerId = jsonNotify.optLong("playerId");
                String poster = jsonNotify.optString("poster");
                info.isVideo = jsonNotify.optBoolean("video");
                info.useSdkPlayer = jsonNotify.optBoolean("useSdkPlayer");

                JSONObject videoConfig = jsonNotify.optJSONObject("videoConfig");
                if (videoConfig != null) {
                    info.audioEnable = videoConfig.optBoolean("audioEnable");

                    JSONObject location = videoConfig.optJSONObject("location");
                    if (location != null) {
                        int left = location.optInt("left");
                        int top = location.optInt("top");
                        int width = location.optInt("width");
                        int height = location.optInt("height");
                    }
                }
            }
            return info;
        }
    }


    private class OnPreparedListener implements android.media.MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(android.media.MediaPlayer mediaPlayer) {
            // Playback starts before the pending seek is applied. Because state is already 2, the
            // seek's completion does not start playback a second time.
            setState(2);
            startPlayback();
            if (pendingSeek >= 0) {
                seekTo2(pendingSeek);
                pendingSeek = -1;
            }
        }
    }

    /**
     * Video stops the view and audio resets the player; play always calls prepare right after
     * this.
     */
    private void resetPlayer() {
        if (isVideo()) {
            getVideoView().stopPlay();
        } else {
            getXcMediaPlayer().reset();
        }
    }

    /**
     * The first poll runs after 1000 ms. Removing the runnable first keeps one chain when both
     * prepare and seek-complete start playback, and the handler is null after release.
     */
    private void startPlayback() {
        logEvent("缓冲结束了，开始播放");
        if (handler != null) {
            handler.removeCallbacks(progressListener);
            handler.postDelayed(progressListener, 1000);
        }
        if (isVideo()) {
            getVideoView().startPlay();
        } else {
            getXcMediaPlayer().start();
        }
    }

    /**
     * Looping is set only on the audio player, so isLooping has no effect for video.
     */
    private void prepare(boolean isLooping) {
        setState(1);
        logEvent("开始准备");
        if (isVideo()) {
            getVideoView().setVideoPath(url);
        } else {
            getXcMediaPlayer().setLooping(isLooping);
            getXcMediaPlayer().prepareSource(context, Uri.parse(url));
        }
    }

    private class OnCompletionCallback implements android.media.MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(android.media.MediaPlayer mediaPlayer) {
            // Completion sets state 4, which makes the next play of the same URL prepare again.
            setState(4);
            if (null != playCompleteCallback) {
                playCompleteCallback.onComplete();
            }
        }
    }

    private class OnSeekCompleteListener implements android.media.MediaPlayer.OnSeekCompleteListener {
        @Override
        public void onSeekComplete(android.media.MediaPlayer mp) {
            logEvent("seek结束了，开始播放");
            // Restarts playback only when the state is not 2; for example, a seek while paused
            // (state 3) resumes playback.
            if (state != 2) {
                setState(2);
                startPlayback();
            }

        }
    }

    private class OnBufferingUpdatedCallback implements android.media.MediaPlayer.OnBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
            LogEx.d("player id " + getPlayerId() + "buffer changed " + percent);
        }
    }

    private class OnPlayErrorListener implements android.media.MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
            // The callback fires on every error; only the logging below is limited by URL.
            if (null != playCompleteCallback) {
                playCompleteCallback.onError4(getPlayerId(), "error: " + what);
            }
            // report each failing url only once
            if (!TextUtils.equals(reportedUrl, url)) {
                reportedUrl = url;
                Param param = new Param();
                param.p("playerId", getPlayerId());
                param.p("url", url);
                param.p("what", what);
                param.p("extra", extra);
                param.p("action", "playError");
                TKLog.p("player", param.toString());
            }
            return false;
        }


    }

    /**
     * Main-thread poll every 1000 ms that notifies only when the position changes. It reschedules
     * itself until release nulls the handler.
     */
    private class OnProgressChangedListener implements Runnable {

        @Override
        public void run() {
            int position = getCurrentPosition2();
            if (lastPosition != position) {
                lastPosition = position;
                Log.e("播放进度", getPlayerId() + "当前播放进度是：" + lastPosition + ", 当前状态：" + state);
                if (positionChangedListener != null) {
                    positionChangedListener.onPositionChanged(getPlayerId(), lastPosition);
                }
            }
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    }
}
