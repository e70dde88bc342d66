/*
 * Implements the player with framework-style listeners, using a MyVideoView for video and an
 * XCMediaPlayer for audio, with isVideo deciding which one most methods touch. play prepares a new
 * URL at state 1, or for the same URL only seeks. The prepared callback moves to state 2, starts
 * playback and applies the start position held in pendingSeekPosition. Completion sets state 4, a
 * finished seek restarts playback when the state is not 2, and errors are logged once per URL.
 */
package com.obvalia.player.onlineclass;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.cydevex.player.MyVideoView;
import cn.cydevex.util.XCMediaPlayer;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

class SystemPlayer extends BasePlayer {
    private MyVideoView videoView;
    private XCMediaPlayer audioPlayer;
    /**
     * -1 means no seek is pending. play stores the requested position here and onPrepared applies
     * it once and resets it; a position of 0 is still applied as a seek to 0.
     */
    private int pendingSeekPosition = -1;
    /**
     * URL of the last logged error, so each failing URL is logged once; cleared on release.
     */
    private String errorUrl;

    private MyVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void initPlayer() {
        if (isVideo()) {
            // An existing view or player is reused, so calling initPlayer again does not register
            // the listeners twice.
            if (videoView == null) {
                videoView = new MyVideoView(context);
                videoView.setOnCompletionListener(new OnCompletionCallback());
                videoView.setOnPreparedListener(new OnPreparedListener());
                videoView.setOnErrorListener(new OnPlayErrorListener());
                videoView.setOnSeekCompleteListener(new OnSeekCompleteListener());
                videoView.setPlaybackEnabled(true);
                videoView.setScaleVideoSize(true);
                // Only the video path honours audioEnable; the audio player gets no volume change.
                if (!playerInfo.audioEnable) {
                    videoView.setVolume(0, 0);
                }
            }
        } else {
            if (audioPlayer == null) {
                audioPlayer = new XCMediaPlayer();
                audioPlayer.setOnCompletionListener(new OnCompletionCallback());
                audioPlayer.setOnPreparedListener(new OnPreparedListener());
                audioPlayer.setOnErrorListener(new OnPlayErrorListener());
                audioPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener());
            }
        }
    }

    private void preparePlayer(boolean repeat) {
        // State 1 is set before loading, so the prepared callback that follows moves it to 2.
        setState(1);
        logState("开始准备");
        if (isVideo()) {
            if (getVideoView() != null) {
                getVideoView().setVideoPath(url);
            } else {
                logState("preparePlayer(repeat): video player is null");
            }
        } else {
            if (getAudioPlayer() != null) {
                // The repeat flag reaches only the audio player; the video path ignores it.
                getAudioPlayer().setLooping(repeat);
                getAudioPlayer().prepareSource(context, Uri.parse(url));
            } else {
                logState("preparePlayer(repeat): audio player is null");
            }
        }
    }

    private void resetPlayer() {
        if (isVideo()) {
            if (getVideoView() != null) {
                getVideoView().stopVideo();
            } else {
                logState("resetPlayer(): video player is null");
            }
        } else {
            if (getAudioPlayer() != null) {
                getAudioPlayer().reset();
            } else {
                logState("resetPlayer(): audio player is null");
            }
        }
    }

    private void startPlayer() {
        logState("缓冲结束了，开始播放");
        if (isVideo()) {
            if (getVideoView() != null) {
                getVideoView().startVideo();
            } else {
                logState("startPlayer(): video player is null");
            }
        } else {
            if (getAudioPlayer() != null) {
                getAudioPlayer().start();
            } else {
                logState("startPlayer(): audio player is null");
            }
        }
    }

    private XCMediaPlayer getAudioPlayer() {
        return audioPlayer;
    }

    @Override
    public void play(String url, int position, boolean looping) {
        pendingSeekPosition = position;
        // There are three cases: first play, a different URL (reset, then prepare), or the same
        // URL, which only seeks and leaves the state and looping as they are. For example, play(a,
        // 0) then play(a, 5000) seeks to 5000 without preparing again. TextUtils.equals also
        // treats two nulls as equal.
        if (this.url == null) {
            logState("即将进行首次播放操作");
            this.url = url;
            preparePlayer(looping);
        } else if (!TextUtils.equals(this.url, url)) {
            logState("播放新的地址");
            this.url = url;
            resetPlayer();
            preparePlayer(looping);
        } else {
            logState("开始seek操作");
            seek(pendingSeekPosition);
        }
    }

    @Override
    public void pause() {
        setState(3);
        logState("开始暂停");
        if (isVideo()) {
            if (getVideoView() != null) {
                getVideoView().pauseVideo();
            } else {
                logState("pause(): video player is null");
            }
        } else {
            if (getAudioPlayer() != null) {
                getAudioPlayer().pause();
            } else {
                logState("pause(): audio player is null");
            }
        }
    }

    @Override
    public void resume() {
        setState(2);
        logState("继续播放");
        if (isVideo()) {
            if (getVideoView() != null) {
                getVideoView().startVideo();
            } else {
                logState("resume(): video player is null");
            }
        } else {
            if (getAudioPlayer() != null) {
                getAudioPlayer().start();
            } else {
                logState("resume(): audio player is null");
            }
        }
    }

    @Override
    public void stop() {
        setState(4);
        logState("停止播放");
        if (isVideo()) {
            if (getVideoView() != null) {
                getVideoView().stopVideo();
            } else {
                logState("stop(): video player is null");
            }
        } else {
            if (getAudioPlayer() != null) {
                getAudioPlayer().stop();
            } else {
                logState("stop(): audio player is null");
            }
        }
    }

    public int getDuration() {
        return playerInfo == null ? 0 : isVideo() ? getVideoView().getDuration() : getAudioPlayer().getDuration();
    }

    @Override
    public int getCurrentPosition() {
        // Read by the base class's once-a-second poll while the state is 2.
        return playerInfo == null ? 0 : isVideo() ? getVideoView().getCurrentPosition() : getAudioPlayer().getCurrentPosition();
    }

    @Override
    public void seek(int progress) {
        Log.e("seek操作", getPlayerId() + " seek操作进度：" + progress + ", 当前状态：" + state);
        if (progress < 0) {
            progress = 0;
        }
        // For example, -200 becomes 0, and 90000 against a duration of 60000 becomes 60000; if
        // getDuration returns 0, every target becomes 0.
        int duration = getDuration();
        if (progress > duration) {
            progress = duration;
        }
        if (isVideo()) {
            if (getVideoView() != null) {
                getVideoView().seekVideo(progress, 3);
            } else {
                logState("seek(): video player is null");
            }
        } else {
            if (getAudioPlayer() != null) {
                getAudioPlayer().seekTo(progress);
            } else {
                logState("seek(): audio player is null");
            }
        }
    }

    @Override
    public void releasePlayer() {
        // Runs from BasePlayer.release before playerInfo is cleared, so isVideo still reflects the
        // info here.
        if (isVideo()) {
            if (videoView != null) {
                videoView.stopVideo();
                videoView = null;
            }
        } else {
            if (audioPlayer != null) {
                audioPlayer.pause();
                audioPlayer.release();
                audioPlayer = null;
            }
        }
        errorUrl = null;
    }

    private class OnCompletionCallback implements android.media.MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(android.media.MediaPlayer mediaPlayer) {
            setState(4);
            if (completionListener != null) {
                // Unlike the ExoPlayer version, the framework player instance is passed through.
                completionListener.onCompletion(mediaPlayer);
            }
        }
    }

    private class OnPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(android.media.MediaPlayer mediaPlayer) {
            // State 2 is set first, so the poll starts at once, and the seek completion that
            // follows sees 2 and does not start playback again. For example, play(url, 3000)
            // prepares, then this starts playback, seeks to 3000 and resets the pending value to
            // -1.
            setState(2);
            startPlayer();
            if (pendingSeekPosition >= 0) {
                seek(pendingSeekPosition);
                pendingSeekPosition = -1;
            }
        }
    }

    private class OnPlayErrorListener implements android.media.MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra) {
            // each failing url is reported only once
            if (!TextUtils.equals(errorUrl, url)) {
                errorUrl = url;
                Param param = new Param();
                param.add("playerId", getPlayerId());
                param.add("url", url);
                param.add("what", what);
                param.add("extra", extra);
                param.add("action", "playError");
                TKLog.logMessage("player", param.toString());
            }
            // Under android.media.MediaPlayer's contract, a false return makes the player call its
            // completion listener next.
            return false;
        }
    }

    private class OnSeekCompleteListener implements android.media.MediaPlayer.OnSeekCompleteListener {

        @Override
        public void onSeekComplete(android.media.MediaPlayer mediaPlayer) {
            logState("seek结束了，开始播放");
            // A seek made while paused (3) or after completion (4) restarts playback here; a seek
            // made while playing changes nothing else.
            if (state != 2) {
                setState(2);
                startPlayer();
            }
        }
    }
}
