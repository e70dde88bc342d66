/*
 * Plays one media URL through the ExoPlayer library's SimpleExoPlayer while keeping the state
 * codes, seek, position and callback calls of its MediaPlayer parent. It keeps its own state, info
 * and listener fields and overrides the accessors and setters that read them. The completion
 * callback is still the parent's protected field, set through the inherited setter. init must run
 * before play: it stores the application context, reports state 0, builds the player and, for
 * video, attaches a SurfaceView. play picks a data source by URI scheme and stores the start
 * position, and the player event listener then sets state 2 or 4, applies that position and starts
 * a once-per-second position poll on the main thread.
 */
package cn.obvalia.talk.module.classroom.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public class ExoPlayer extends MediaPlayer {

    private SimpleExoPlayer exoPlayer;
    private Context context2;
    private SurfaceView surfaceView;
    private int state2;
    /**
     * Start position from play, applied once when the player first reports ready and then set to
     * -1; a value of 0 is never applied because the check is "> 0".
     */
    private int pendingSeek2;

    private Handler handler2 = new Handler(Looper.getMainLooper());
    private OnProgressChangedListener progressListener2 = new OnProgressChangedListener();
    private ControlDispatcher controlDispatcher;
    private MediaPlayerInfo info2;
    /**
     * Last position sent to positionListener, so a poll that reads an unchanged position sends
     * nothing.
     */
    private int lastPosition2;

    private OnPositionChangedListener positionListener;
    private OnStateChangedListener stateListener;
    private String url2;

    public ExoPlayer(MediaPlayerInfo info) {
        super(info);
        info2 = info;
    }

    @Override
    public void init(Context context) {
        // The application context is kept instead of the caller's, so the player and the
        // SurfaceView do not hold on to a short-lived Activity.
        context2 = context.getApplicationContext();
        setState(0);
        initPlayer();
    }

    private void initPlayer() {
        controlDispatcher = new DefaultControlDispatcher();
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context2);

        exoPlayer = builder.build();
        exoPlayer.o(true);
        if (!info2.audioEnable) {
            exoPlayer.f1(0.0f);
        }

        // The SurfaceView exists only for video, so getSurfaceView returns null for audio-only
        // players.
        if (info2.isVideo) {
            surfaceView = new SurfaceView(context2);
            exoPlayer.k(surfaceView);
        }
        exoPlayer.N(new Player.EventListener() {
            @Override
            public void K(boolean playWhenReady, int playbackState) {
                // Ready with play requested means playing. The pending seek is cleared after use
                // so later ready events do not seek again; for example, play(url, 5000, false)
                // seeks to 5000 on the first ready event only. Removing the runnable before
                // posting it keeps a single poll chain however often this branch runs.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    setState(2);
                    if (pendingSeek2 > 0) {
                        seekTo2(pendingSeek2);
                        pendingSeek2 = -1;
                    }
                    handler2.removeCallbacks(progressListener2);
                    handler2.post(progressListener2);
                } else if (playbackState == Player.STATE_ENDED) {
                    setState(4);
                    handler2.removeCallbacks(progressListener2);
                    handler2.post(progressListener2);
                    if (null != playCompleteCallback) {
                        playCompleteCallback.onComplete();
                    }
                }
            }

            @Override
            public void onPlayerError(@NotNull ExoPlaybackException e) {
                setState(4);
                if (null != playCompleteCallback) {
                    playCompleteCallback.onError4(getPlayerId(), "error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Chooses the source by scheme after lower-casing it: anything starting with "http" (so http,
     * https and HTTPS) goes through OkHttp with a new client, "file" goes to FileDataSource, and a
     * missing or other scheme falls back to DefaultDataSourceFactory.
     */
    private DataSource.Factory createDataSourceFactory(Uri uri) {
        String uriScheme = uri.getScheme();
        if (!TextUtils.isEmpty(uriScheme)) {
            String lowerCaseScheme = uriScheme.toLowerCase();
            if (lowerCaseScheme.startsWith("http")) {
                return new OkHttpDataSourceFactory(new OkHttpClient(), "sampleapp");
            } else if (lowerCaseScheme.startsWith("file")) {
                return new FileDataSource.Factory();
            }
        }

        return new DefaultDataSourceFactory(context2, "sampleapp");
    }


    @Override
    public void play(String url, int startPlayPos, boolean isLoop) {
        // Unlike the parent, every call builds a new media source, even for the URL already
        // playing; the start position is only stored here and the event listener applies it.
        pendingSeek2 = startPlayPos;

        url2 = url;
        Uri uri = Uri.parse(url);
        DataSource.Factory dataSourceFactory = createDataSourceFactory(uri);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        exoPlayer.q(isLoop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        exoPlayer.V0(mediaSource);
        exoPlayer.o(true);

        setState(1);
    }

    @Override
    public void stop4() {
        setState(4);
        logEvent("停止播放");
        controlDispatcher.e(exoPlayer, true);
    }

    @Override
    public void pause3() {
        setState(3);
        logEvent("开始暂停");
        controlDispatcher.k(exoPlayer, false);
    }

    @Override
    public void resume() {
        setState(2);
        logEvent("继续播放");
        controlDispatcher.k(exoPlayer, true);
    }

    @Override
    public void seekTo2(int milliseconds) {
        // The clamp below uses the current duration and is skipped while the duration is unknown.
        Log.e("seek操作", getPlayerId() + " seek操作进度：" + milliseconds + ",当前状态：" + state2);
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        int duration = getDuration3();
        if (exoPlayer.getDuration() > 0 && milliseconds > duration) {
            milliseconds = duration;
        }

        exoPlayer.a0(milliseconds);
    }

    @Override
    public void release() {
        exoPlayer.X0();
        handler2.removeCallbacksAndMessages(null);
        info2 = null;
        handler2 = null;
        progressListener2 = null;
        context2 = null;
        stateListener = null;
        positionListener = null;
        playCompleteCallback = null;
    }

    @Override
    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        positionListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    public void setState(int state) {
        this.state2 = state;
        if (null != stateListener) {
            stateListener.onStateChanged(getPlayerId(), this.state2);
        }
    }

    @Override
    public void setPlaybackSpeed(float rate) {
        // Pitch stays at 1.0 so only the speed changes; before init the call is ignored.
        PlaybackParameters parameters = new PlaybackParameters(rate, 1.0f);
        if (null != exoPlayer) {
            exoPlayer.setPlaybackParameters(parameters);
        }
    }

    @Override
    public int getState() {
        return state2;
    }

    @Override
    public int getCurrentPosition2() {
        return exoPlayer == null ? 0 : (int) exoPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration3() {
        return info2 == null ? 0 : (int) exoPlayer.getDuration();
    }

    @Override
    public MediaPlayerInfo getInfo() {
        return info2;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public boolean isVideo() {
        return info2 != null && info2.isVideo;
    }

    /**
     * Duplicates the parent's logging because that method is private and cannot be called from
     * here.
     */
    private void logEvent(String msg) {
        Param param = new Param();
        param.p("msg", msg);
        param.p("playerId", getPlayerId());
        param.p("state", state2);
        param.p("url", url2);
        TKLog.h("player", param);
    }

    @Override
    public long getPlayerId() {
        return info2 == null ? 0 : info2.playerId;
    }

    /**
     * Main-thread poll run every 1000 ms. It notifies only on change, so positions 3000, 3000,
     * 4000 send 3000 and 4000. Because lastPosition2 starts at 0, an initial position of 0 is not
     * sent.
     */
    private class OnProgressChangedListener implements Runnable {

        @Override
        public void run() {
            int position = getCurrentPosition2();
            if (lastPosition2 != position) {
                lastPosition2 = position;
                Log.e("播放进度", getPlayerId() + "当前播放进度是：" + lastPosition2 + ", 当前状态：" + state2);
                if (positionListener != null) {
                    positionListener.onPositionChanged(getPlayerId(), lastPosition2);
                }
            }
            if (handler2 != null) {
                handler2.postDelayed(this, 1000L);
            }
        }
    }
}
