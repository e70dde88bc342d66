/*
 * Adapts an ExoPlayer instance to the MediaPlayer base type: init builds the underlying player,
 * play or playLooping loads a progressive source, and pause, resume, stop, seek and speed calls
 * are passed on to it. Playback state is an int code that setState stores and reports to callBack;
 * this class uses 0 after init, 1 after loading, 2 when playing, 3 paused, 4 ended or failed and 5
 * stopped. Once playback is ready, a runnable on the main thread polls the position each second
 * and reports changes. init must run before any playback call.
 */
package com.rendavel.classroom.base.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.rendavel.classroom.base.model.MediaPlayerInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import okhttp3.OkHttpClient;

public class ExoPlayer extends MediaPlayer {
    private Context context3;
    private int state2;
    private String url2;
    private SimpleExoPlayer player;
    private int progress2;
    private SurfaceView surfaceView;
    private ForwardingPlayer forwardingPlayer;
    /**
     * Pending start offset in milliseconds, applied on the first ready event and then set to -1; a
     * value of 0 or less means no seek.
     */
    private int startPosition;
    /**
     * Runs the progress poll on the main thread; release nulls it, which stops the poll from
     * rescheduling itself.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper());
    private ExoPlayer.OnProgressChangedListener progressListener = new ExoPlayer.OnProgressChangedListener();
    private MediaPlayerInfo playerInfo2;

    @Override
    public void init(Context context) {
        // The application context is kept rather than the caller's context, so no shorter-lived
        // context is held.
        this.context3 = context.getApplicationContext();
        // State 0 is reported before the underlying player exists.
        setState(0);
        initPlayer();
    }

    public ExoPlayer(MediaPlayerInfo playerInfo) {
        super(playerInfo);
        this.playerInfo2 = playerInfo;
    }

    //初始化播放器，并设置相关的状态监听
    private void initPlayer() {
        player =  new SimpleExoPlayer.Builder(context3).a();
        player.j(true);
        forwardingPlayer = new ForwardingPlayer(player);
        // The mute is applied only while building the player, so audioEnable is read once per
        // init.
        if (!playerInfo2.audioEnabled()) {
            //设置音量为0，实现静音
            player.P0(0);
        }
        // Only video requests get a SurfaceView; for audio, getSurfaceView returns null.
        if (playerInfo2.isVideo()) {
            surfaceView = new SurfaceView(context3);
            //设置视频播放界面
            player.N0(surfaceView);//设置SurfaceView
        }
        player.m0(new Player.EventListener() {

            @Override
            public void R(boolean playWhenReady, int playbackState) {
                // The pending start offset is applied here only once, because it is then reset to
                // -1 and later ready events skip the seek.
                if(playWhenReady && playbackState == Player.STATE_READY){
                    setState(2);
                    if (getStartPosition(ExoPlayer.this) > 0) {
                        seekTo2(getStartPosition(ExoPlayer.this));
                        setStartPosition(ExoPlayer.this,-1);
                    }
                    // 音视频就绪
                    getHandler(ExoPlayer.this).post(getProgressListener(ExoPlayer.this));
                }else if(playbackState == Player.STATE_ENDED){
                    // The end of playback also posts the progress runnable so the final position
                    // is reported, then notifies completion.
                    setState(4);
                    // 音视频播放结束
                    getHandler(ExoPlayer.this).post(getProgressListener(ExoPlayer.this));
                    if(playCompleteCallback != null){
                        playCompleteCallback.onComplete();
                    }
                }
            }

            @Override
            public void N(PlaybackException error) {
                // An error is recorded as state 4, like an ending, but reported through
                // onSegmentFinished with the player id and message instead of onComplete.
                setState(4);
                if(playCompleteCallback != null) {
                    playCompleteCallback.onSegmentFinished(getPlayerId(),"error: " + error.getMessage());
                }
            }
        });
    }

    /**
     * These static accessors let the inner listener and runnable read and write the outer fields
     * through an explicit instance.
     */
    static Handler getHandler(ExoPlayer mediaPlayer){
        return mediaPlayer.handler2;
    }

    static ExoPlayer.OnProgressChangedListener getProgressListener(ExoPlayer mediaPlayer){
        return mediaPlayer.progressListener;
    }

    static int getStartPosition(ExoPlayer mediaPlayer){
        return mediaPlayer.startPosition;
    }

    static void setStartPosition(ExoPlayer mediaPlayer, int position){
        mediaPlayer.startPosition = position;
    }

    static int getState(ExoPlayer mediaPlayer){
        return mediaPlayer.state2;
    }

    static int getProgress(ExoPlayer mediaPlayer){
        return mediaPlayer.progress2;
    }

    static void setProgress(ExoPlayer mediaPlayer, int progress){
        mediaPlayer.progress2 = progress;
    }

    private DataSource.Factory createDataSourceFactory(Uri uri) {
        // Chooses the data source by URI scheme, ignoring case: anything starting with http, so
        // also https, goes through OkHttp, file URIs are read as files, and any other scheme, or
        // none, falls back to the default factory built with the context.
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            String lowerScheme = scheme.toLowerCase();
            if (lowerScheme.startsWith("http")) {
                return new OkHttpDataSourceFactory(new OkHttpClient(), "rendavel");
            } else if (lowerScheme.startsWith("file")) {
                return new FileDataSource.Factory();
            }
        }

        return new DefaultDataSourceFactory(context3, "rendavel");
    }


    @Override
    public void play(String url) {
        // -1 means start from the beginning with no seek.
        this.play(url, -1);
    }

    @Override
    public void play(String url, final int startPos) {
        // Replaces any current source; the start offset is stored and applied only when the player
        // reports ready.
        startPosition = startPos;
        this.url2 = url;
        player.H0(Player.REPEAT_MODE_OFF);

        Uri playUri = Uri.parse(url);
        DataSource.Factory factory = createDataSourceFactory(playUri);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory).k(playUri);
        player.x0(mediaSource);
        player.j(true);
        // State 1 is reported right after loading, before the player is ready; state 2 follows
        // from the listener.
        setState(1);
    }

    @Override
    public void playLooping(String url, int startPosition, boolean looping) {
        this.startPosition = startPosition;
        this.url2 = url;
        Uri playUri = Uri.parse(url);
        DataSource.Factory factory = createDataSourceFactory(playUri);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory).k(playUri);
        // The repeat mode persists on the player; a later plain play call resets it to off.
        player.H0(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.x0(mediaSource);
        player.j(true);
        setState(1);
    }

    @Override
    public void pause2() {
        // The state is set and callBack notified before the command reaches the player;
        // forwardingPlayer wraps the same player built in initPlayer.
        setState(3);
        logEvent("开始暂停");
        forwardingPlayer.j(false);
    }

    @Override
    public void resume() {
        setState(2);
        logEvent("继续播放");
        forwardingPlayer.j(true);
    }

    @Override
    public void stop2() {
        setState(5);
        logEvent("停止播放");
        forwardingPlayer.stop();
    }

    @Override
    public void release() {
        // removeCallbacksAndMessages cancels the pending progress poll, and nulling playerInfo2
        // makes getPlayerId and getDuration2 return 0 afterwards.
        player.z0();
        handler2.removeCallbacksAndMessages(null);
        playerInfo2 = null;
        handler2 = null;
        progressListener = null;
        context3 = null;
        callBack = null;
        playCompleteCallback = null;
    }

    @Override
    public void seekTo2(int msec) {
        Log.e("seek操作",getPlayerId() + " seek操作进度：" + msec + ",当前状态：" + state2);
        // The position is clamped to 0 through the duration, so -500 seeks to 0 and a value past
        // the end seeks to the end; while the duration is unknown only the 0 bound applies.
        int time = Math.max(msec,0);
        if (player.r0() > 0) {
            time = Math.min(time,getDuration2());
        }
        player.J(time);
    }

    @Override
    public int getCurrentPosition2() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration2() {
        return  playerInfo2 == null ? 0 : (int) player.r0();
    }

    @Override
    public long getPlayerId() {
        return playerInfo2 == null ? 0 : playerInfo2.getPlayerId();
    }

    @Override
    public void setSpeed(float speed) {
        // Only the speed changes and pitch stays at 1.0, so a speed of 2.0 plays twice as fast at
        // normal pitch.
        PlaybackParameters parameters = new PlaybackParameters(speed, 1.0f);
        if (player!= null) {
            player.G0(parameters);
        }
    }

    @Override
    public void setState(int state) {
        // Every call is reported with the player id, even when the new state equals the old one.
        this.state2 = state;

        if (callBack != null) {
            callBack.onStatusChanged(getPlayerId(), state2);
        }
    }

    @Override
    public MediaPlayerInfo getPlayerInfo() {
        return playerInfo2;
    }

    @Override
    public boolean isVideo() {
        return playerInfo2 == null ? false : playerInfo2.isVideo();
    }

    @Override
    public int getPlaybackState() {
        return state2;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    private void logEvent(String msg) {
        // Each log entry carries the message with the player id, current state code and last
        // loaded url.
        Param param = new Param();
        param.put("msg", msg);
        param.put("playerId", getPlayerId());
        param.put("state", state2);
        param.put("url", url2);

        TKLog.logNamedParam("player", param);
    }

    /**
     * Polls the current position every 1000 ms and calls onProgressUpdate only when it differs
     * from the last reported value, so positions 3000 then 3000 produce one report.
     */
    private class OnProgressChangedListener implements Runnable {

        @Override
        public void run() {
            int current = getCurrentPosition2();
            if (getProgress(ExoPlayer.this) != current) {
                setProgress(ExoPlayer.this,current);
                Log.e("播放进度",getPlayerId() + "当前播放进度是："+getProgress(ExoPlayer.this) + ", 当前状态：" + getState(ExoPlayer.this));
                if (callBack != null) {
                    callBack.onProgressUpdate(getPlayerId(), ExoPlayer.getProgress(ExoPlayer.this));
                }
            }
            // The chain stops only once the handler is null after release; while paused or ended
            // it keeps polling but reports nothing because the position does not change.
            if (getHandler(ExoPlayer.this) != null) {
                getHandler(ExoPlayer.this).postDelayed(this, 1000);
            }
        }
    }
}
