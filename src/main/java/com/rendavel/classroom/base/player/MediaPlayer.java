/*
 * Plays one media item through either a video view or an audio player, chosen by whether the
 * player info says video, and reports state, progress, completion and errors to the callbacks.
 * Callers must call init first, which builds the backend and registers the listener classes below;
 * then play, pause, resume, seek and stop; then release. Preparing ends in onPrepared, which
 * starts playback and applies any pending seek; starting posts a progress task that polls the
 * position every second on the main-thread handler. Errors with one particular code trigger up to
 * two retries per url; other errors are reported once per url.
 */
package com.rendavel.classroom.base.player;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import cn.cydevex.player.MyVideoView;

import com.rendavel.classroom.base.model.MediaPlayerInfo;
import com.rendavel.classroom.base.player.callback.MediaPlayerCallBack;
import com.rendavel.classroom.base.player.callback.PlayCompleteCallback;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.media.XCMediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayer {
    private XCMediaPlayer mediaPlayer;
    private MyVideoView videoView;
    // 每个url的重播次数
    private Map retryCounts = new HashMap<>();


    /**
     * Posts on the main looper, so progress callbacks arrive on the UI thread; it is set to null
     * in release, which the progress code checks before posting again.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the application context from init, which the audio backend needs when it prepares a
     * uri.
     */
    private Context context;

    /**
     * The last position reported, so the poll only calls back when the position has moved.
     */
    private int progress;

    protected PlayCompleteCallback playCompleteCallback;

    protected MediaPlayerCallBack callBack;

    // 当前播放的url
    private String url;

    /**
     * The url whose error was last logged, so repeated errors on the same url are logged only
     * once.
     */
    private String lastErrorUrl;

    // 0 空闲, 1 准备中, 2 播放中, 3 暂停, 4 播放完成, 5 停止
    private int state;

    // 每1000毫秒检查一次播放进度
    private OnProgressChangedListener progressTask = new OnProgressChangedListener();

    // 将要播放的位置
    private int pendingSeek = -1;

    /**
     * Decides which backend is used; when null, position, duration and id all read as 0.
     */
    private MediaPlayerInfo playerInfo;

    public MediaPlayer(MediaPlayerInfo playerInfoP) {
        playerInfo = playerInfoP;
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        logEvent("释放播放器资源");
        // Only the backend built by init for this media type exists, so only that one is torn
        // down.
        if (isVideo()) {
            videoView.stopPlayback();
            videoView = null;
        } else {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Removing queued callbacks before nulling the handler ends the self-reposting progress
        // task.
        handler.removeCallbacksAndMessages(null);

        playerInfo = null;
        handler = null;
        progressTask = null;
        context = null;
        callBack = null;
        playCompleteCallback = null;
        url = null;
        lastErrorUrl = null;
        retryCounts.clear();
    }

    /**
     * 开始播放url
     *
     * @param url
     * @param seek
     * @param loop
     */
    public void playLooping(String url, int seek, boolean loop) {
        // Saved before branching so onPrepared can seek once the new url is ready; -1 means no
        // seek.
        pendingSeek = seek;
        if (this.url == null) {// 首次播放
            logEvent("即将进行首次播放操作");
            this.url = url;
            prepareLooping(loop);
        } else if (!TextUtils.equals(this.url, url)) {// 播放新的音频，调用reset
            logEvent("播放新的地址");
            this.url = url;
            reset2();
            prepareLooping(loop);
        } else {// 非首次播放，seek到指定位置
            logEvent("开始seek操作");
            // Unlike play, the same url here only seeks, even when the player is in the stopped
            // state.
            seekTo2(pendingSeek);
        }
    }

    /**
     * 开始播放url
     *
     * @param url
     * @param seek
     */
    public void play(String url, int seek) {
        pendingSeek = seek;
        if (this.url == null) {// 首次播放
            logEvent("即将进行首次播放操作");
            this.url = url;
            prepare();
        } else if (!TextUtils.equals(this.url, url)) {// 更改了音频地址,需要reset并重新prepare
            logEvent("播放新的地址");
            this.url = url;
            reset2();
            prepare();
        } else if (state == 5) {// 停止后需要reset并重新prepare
            reset2();
            prepare();
        } else {// 非首次播放，seek到指定位置
            logEvent("开始seek操作");
            seekTo2(pendingSeek);
        }
    }

    /**
     * 开始播放url
     *
     * @param url
     */
    public void play(String url) {
        // A seek of -1 means playback starts wherever prepare leaves it, with no pending seek.
        play(url, -1);
    }

    private void prepare() {
        // State goes to preparing before the backend call, so callbacks see it before onPrepared
        // can move it to playing.
        setState(1);
        logEvent("开始准备");
        if (isVideo()) {
            getVideoView().setVideoPath(url);
        } else {
            getMediaPlayer().prepareFromUri(context, Uri.parse(url));
        }
    }

    private void prepareLooping(boolean loop) {
        setState(1);
        logEvent("开始准备");
        if (isVideo()) {
            getVideoView().setVideoPath(url);
        } else {
            // The loop flag only reaches the audio backend; the video path ignores it.
            getMediaPlayer().setLooping(loop);
            getMediaPlayer().prepareFromUri(context, Uri.parse(url));
        }
    }

    private void reset2() {
        if (isVideo()) {
            getVideoView().stopPlayback();
        } else {
            getMediaPlayer().reset();
        }
    }

    private void startPlayer() {
        logEvent("缓冲结束了，开始播放");
        if (handler != null) {
            // Removing first keeps a single polling chain when this runs again after a seek
            // completes.
            handler.removeCallbacks(progressTask);
            handler.postDelayed(progressTask, 1000);
        }
        if (isVideo()) {
            getVideoView().start();
        } else {
            getMediaPlayer().start();
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        // The progress task is not restarted here; it keeps reposting through a pause and only
        // reports once the position moves again.
        setState(2);
        logEvent("继续播放");

        if (isVideo()) {
            getVideoView().start();
        } else {
            getMediaPlayer().start();
        }
    }

    /**
     * 停止播放
     */
    public void stop2() {
        setState(5);
        logEvent("停止播放");
        if (isVideo()) {
            getVideoView().stopPlayback();
        } else {
            getMediaPlayer().stop();
        }
    }

    /**
     * 暂停播放
     */
    public void pause2() {
        setState(3);
        logEvent("开始暂停");
        if (isVideo()) {
            getVideoView().pause();
        } else {
            getMediaPlayer().pause();
        }
    }

    /**
     * 调节进度, 单位毫秒
     *
     * @param msec
     */
    public void seekTo2(int msec) {
        Log.e("seek操作", getPlayerId() + " seek操作进度：" + msec + ", 当前状态：" + state);

        // Clamps into 0..duration, for example -50 becomes 0 and 150000 with a duration of 120000
        // becomes 120000.
        if (msec < 0) {
            msec = 0;
        }

        int duration = getDuration2();
        if (msec > duration) {
            msec = duration;
        }
        if (isVideo()) {
            getVideoView().seekTo(msec, 3);
        } else {
            getMediaPlayer().seekTo(msec);
        }
    }

    public void setCallBack(MediaPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置播放状态并通知回调
     *
     * @param currentState
     */
    public void setState(int currentState) {
        // Every state change, including the 0 set by init, goes to the status callback with the
        // player id.
        this.state = currentState;
        if (callBack != null) {
            callBack.onStatusChanged(getPlayerId(), this.state);
        }
    }

    private class OnProgressChangedListener implements Runnable {
        @Override
        public void run() {
            // After release the player info is null, so this reads 0 without touching the freed
            // backend.
            int currentPosition = getCurrentPosition2();
            if (progress != currentPosition) {
                progress = currentPosition;
                Log.e("播放进度", getPlayerId() + "当前播放进度是：" + progress + ", 当前状态：" + state);
                if (callBack != null) {
                    callBack.onProgressUpdate(getPlayerId(), progress);
                }
            }
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    }

    private class OnPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            // State is set to playing before the seek below, so the seek-complete handler does not
            // start the player a second time.
            setState(2);
            startPlayer();

            if (pendingSeek >= 0) {
                seekTo2(pendingSeek);
                // Cleared so a later prepare of the same object does not repeat this seek.
                pendingSeek = -1;
            }

        }
    }

    private class OnSeekCompleteListener implements android.media.MediaPlayer.OnSeekCompleteListener {

        @Override
        public void onSeekComplete(android.media.MediaPlayer mp) {
            logEvent("seek结束了，开始播放");
            // A seek done while paused or completed moves the state back to playing and starts
            // playback.
            if (state != 2) {
                setState(2);
                startPlayer();
            }
        }
    }

    private class OnCompletionCallback implements android.media.MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(android.media.MediaPlayer mp) {
            // Completion only sets the state and notifies; it does not reset the player or the
            // url.
            setState(4);
            if (playCompleteCallback != null) {
                playCompleteCallback.onComplete();
            }
        }
    }


    private class OnBufferingUpdatedCallback implements android.media.MediaPlayer.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mediaPlayer, int i) {
            LogEx.d("player id " + getPlayerId() + "buffer changed " + i);
        }
    }

    private class OnPlayErrorListener implements android.media.MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
            // 简单重试, 重试两次
            if (-38 == what && !TextUtils.isEmpty(url)) {
                // The first error for a url counts 1 and the second 2, both below 3 and so
                // retried; the third gives 3 and falls through to reporting.
                Integer count = (Integer) retryCounts.get(url);
                if (count == null) {
                    count = 1;
                } else {
                    count = count + 1;
                }
                retryCounts.put(url, count);
                if (count < 3) {
                    String errorUrl = url;
                    // Clearing the url makes play treat the retry as a first play and prepare it,
                    // instead of taking the same-url seek branch.
                    url = null;
                    reset2();
                    // The retry passes no seek, so any pending seek is dropped and prepare starts
                    // without one.
                    play(errorUrl);
                    // Returning true marks the error as handled by the retry, so the reporting
                    // below is skipped.
                    return true;
                }
            }
            if (MediaPlayer.this.playCompleteCallback != null) {
                playCompleteCallback.onSegmentFinished(getPlayerId(), "error: " + what);
            }

            // A new url always logs; another error on the same url right after is suppressed.
            if (!TextUtils.equals(lastErrorUrl, url)) {// 相同的url只报一次错
                lastErrorUrl = url;
                Param param = new Param();
                param.put("playerId", getPlayerId());
                param.put("url", url);
                param.put("what", what);
                param.put("extra", extra);
                param.put("action", "playError");
                TKLog.logMessage("player", param.toString());
            }

            // Returning false tells the backend this listener did not handle the error.
            return false;
        }
    }

    public MediaPlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public int getCurrentPosition2() {
        if (playerInfo == null) {
            return 0;
        } else if (isVideo()) {
            return getVideoView().getCurrentPosition();
        } else {
            return getMediaPlayer().getCurrentPosition();
        }
    }

    public int getDuration2() {
        if (playerInfo == null) {
            return 0;
        } else if (isVideo()) {
            return getVideoView().getDuration();
        } else {
            return getMediaPlayer().getDuration();
        }
    }

    /**
     * Returns 0 when there is no player info, as after release.
     */
    public long getPlayerId() {
        if (playerInfo == null) {
            return 0;
        }
        return playerInfo.getPlayerId();
    }

    public int getPlaybackState() {
        return state;
    }

    private MyVideoView getVideoView() {
        return videoView;
    }

    public XCMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setPlayCompleteCallback(PlayCompleteCallback callback) {
        this.playCompleteCallback = callback;
    }

    /**
     * 打点记录接口
     *
     * @param event
     */
    private void logEvent(String event) {
        Param p = new Param();
        p.put("msg", event);
        p.put("playerId", getPlayerId());
        p.put("state", state);
        p.put("url", url);
        TKLog.logNamedParam("player", p);
    }

    public boolean isVideo() {
        return playerInfo != null && playerInfo.isVideo();
    }

    public SurfaceView getSurfaceView() {
        return videoView;
    }

    public void init(Context c) {
        // The application context is kept so no screen context is held, but the view below is
        // built with the context as given.
        this.context = c.getApplicationContext();
        setState(0);
        if (isVideo()) {
            // Listeners are registered only when the backend is first built; calling init again
            // only resets the state to idle.
            if (videoView == null) {
                videoView = new MyVideoView(c);
                videoView.setOnCompletionListener(new OnCompletionCallback());
                videoView.setOnBufferingUpdateListener(new OnBufferingUpdatedCallback());
                videoView.setOnPreparedListener(new OnPreparedListener());
                videoView.setOnErrorListener(new OnPlayErrorListener());
                videoView.setOnSeekCompleteListener(new OnSeekCompleteListener());
                videoView.setScreenOnWhilePlaying(true);
                videoView.setScaleVideoSize(true);
                // When the info disables audio, video plays muted by setting both channels to
                // zero.
                if (!playerInfo.audioEnabled()) {
                    videoView.setVolume(0, 0);
                }
            }
        } else {
            if (mediaPlayer == null) {
                mediaPlayer = new XCMediaPlayer();
                mediaPlayer.setOnCompletionListener(new OnCompletionCallback());
                mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdatedCallback());
                mediaPlayer.setOnPreparedListener(new OnPreparedListener());
                mediaPlayer.setOnErrorListener(new OnPlayErrorListener());
                mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener());
            }
        }
    }

    /**
     * 设置播放倍速
     *
     * @param speed
     */
    public void setSpeed(float speed) {
        // Speed is only applied to the audio backend, and only after init has built it; for video
        // this does nothing.
        if (!isVideo()) {
            if (mediaPlayer != null) {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                params.setSpeed(speed);
                mediaPlayer.setPlaybackParams(params);
            }
        }
    }
}
