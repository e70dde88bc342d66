/*
 * Implements the player with SimpleExoPlayer, choosing the data source from the URL scheme and
 * mapping the library's playback callbacks to this package's state codes. play builds a
 * progressive media source and sets state 1. The listener moves to 2 when the player reports ready
 * with play-when-ready set, and to 4 on end or error, firing the completion listener. pause,
 * resume and stop set the state before calling the player.
 */
package com.obvalia.player.onlineclass;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;

import okhttp3.OkHttpClient;

public class ExoPlayer extends BasePlayer {

    private SimpleExoPlayer player;
    private SurfaceView surfaceView;

    @Override
    public void initPlayer() {
        player = new SimpleExoPlayer.Builder(context)
                .u();

        player.o(true);
        // initPlayer reads playerInfo without a null check, so init must be given an info object.
        if (!playerInfo.audioEnable) {
            player.f1(0);
        }
        if (playerInfo.video) {
            // A surface view is created only for video players and is cleared on release.
            surfaceView = new SurfaceView(context);
            player.k(surfaceView);
        }
        player.N(new Player.EventListener() {
            @Override
            public void K(boolean playWhenReady, int playbackState) {
                // 3: ready
                if (playbackState == 3) {
                    // Ready with play-when-ready false leaves the state unchanged, so a paused
                    // player that becomes ready stays at 3.
                    if (playWhenReady) {
                        setState(2);
                    }
                // 4: ended
                } else if (playbackState == 4) {
                    setState(4);
                    if (completionListener != null) {
                        // The argument is null because no framework player exists here.
                        completionListener.onCompletion(null);
                    }
                }
            }

            @Override
            public void D(ExoPlaybackException error) {
                // An error is handled like the end of playback: state 4 and the same completion
                // call, with no error detail passed on.
                setState(4);
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
            }
        });
    }

    private DataSource.Factory createDataSourceFactory(Uri uri) {
        // Only the scheme is checked. For example, http and https both start with "http" and use
        // OkHttp, file reads the file directly, and any other or missing scheme uses the default
        // factory.
        String url = uri.getScheme();
        if (!TextUtils.isEmpty(url)) {
            String lowerCaseUrl = url.toLowerCase();
            if (lowerCaseUrl.startsWith("http")) {
                // A new OkHttpClient is built on each call, so each play gets its own client.
                return new OkHttpDataSourceFactory(new OkHttpClient(), "rendavel");
            }
            else if (lowerCaseUrl.startsWith("file")) {
                return new FileDataSource.Factory();
            }
        }
        return new DefaultDataSourceFactory(context, "rendavel");
    }

    @Override
    public void play(String url, int position, boolean repeat) {
        if (player == null) {
            logState("play(url, position, repeat): player is null");
            return;
        }
         this.url = url;
        Uri uri = Uri.parse(url);
        DataSource.Factory dataSourceFactory = createDataSourceFactory(uri);
        ProgressiveMediaSource sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory).f(uri);
        player.q(repeat ? 1 : 0);
        player.V0(sourceFactory);
        // No seek call is made for a position of 0 or less.
        if (position > 0) {
            player.a0(position);
        }
        player.o(true);
        // State 1 is set after the source is handed over; the move to 2 comes later from the
        // listener.
        setState(1);
    }

    @Override
    public void pause() {
        if (player == null) {
            logState("pause(): player is null");
            return;
        }
        // The state is set before the player call, so the poll stops at once.
        setState(3);
        logState("开始暂停");
        player.o(false);
    }

    @Override
    public void resume() {
        if (player == null) {
            logState("resume(): player is null");
            return;
        }
        setState(2);
        logState("继续播放");
        player.o(true);
    }

    @Override
    public void stop() {
        if (player == null) {
            logState("stop(): player is null");
            return;
        }
        setState(4);
        logState("停止播放");
        player.J(true);
    }

    public int getDuration() {
        return playerInfo == null ? 0 : (int) player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    @Override
    public void seek(int progress) {
        if (player == null) {
            logState("seek(): player is null");
            return;
        }
        Log.e("seek操作", getPlayerId() + " seek操作进度：" + progress + ", 当前状态：" + state);
        // Clamps the target into 0..duration, and a negative duration skips the upper bound. For
        // example, 90000 against a 60000 duration seeks to 60000.
        if (progress < 0) {
            progress = 0;
        }
        long duration = player.getDuration();
        if (duration >= 0 && progress > duration) {
            progress = (int) duration;
        }
        player.a0(progress);
        player.o(true);
    }

    @Override
    public void releasePlayer() {
        if (player != null) {
            player.X0();
            // After this, the public methods hit their null checks and only log.
            this.player = null;
        }
        surfaceView = null;
    }
}
