/*
 * Plays a media file through an Agora IMediaPlayer obtained from the RtcEngine and reports
 * progress to BaseRtcPlayer as integer state codes. startPlayback must run first, since every
 * other call does nothing without the player it creates. start and getDuration stop any current
 * media and reopen the file, and onPlayerStateChanged then drives the rest: it starts playback on
 * open when autoPlay is set, restarts at the end when loop is set, and otherwise maps player
 * states to codes and completion notices. The autoPlay, restarting and loop flags carry intent
 * from the calls to that callback.
 */
package com.rendavel.rtc.agora.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.player.BaseRtcPlayer;

import io.agora.mediaplayer.Constants;
import io.agora.mediaplayer.IMediaPlayer;
import io.agora.mediaplayer.IMediaPlayerObserver;
import io.agora.mediaplayer.data.CacheStatistics;
import io.agora.mediaplayer.data.PlayerPlaybackStats;
import io.agora.mediaplayer.data.PlayerUpdatedInfo;
import io.agora.mediaplayer.data.SrcInfo;
import io.agora.rtc2.RtcEngine;

public class AgoraRtcPlayer extends BaseRtcPlayer implements IMediaPlayerObserver {

    /**
     * When true, the OPEN_COMPLETED callback starts playback; start sets it and getDuration clears
     * it, so a file opened through getDuration stays unplayed in state 5.
     */
    private boolean autoPlay = false;

    /**
     * Set just before the stop that precedes reopening, so the IDLE callback that stop causes is
     * consumed instead of reporting state 4; stop, release and non-looping completion clear it so
     * their IDLE does report 4.
     */
    private boolean restarting = false;

    /**
     * Read by the state callback: while true, completion rewinds and replays instead of stopping.
     */
    private boolean loop;

    protected RtcEngine rtcEngine;

    private IMediaPlayer mediaPlayer;

    public AgoraRtcPlayer(Context context, RtcEngine engine) {
        super(context);
        this.rtcEngine = engine;
    }

    /**
     * Runs before each open in start and getDuration, and does nothing until startPlayback has
     * created the player.
     */
    private void configureDecoder() {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayerOption("video_decoder_type", 1);
        }
    }

    @Override
    public void start(String filePath, int fileSize, boolean isLoop) {
        // Without a player only the loop flag is stored; with one, the current media is stopped,
        // the path goes through RTCHelper.resolveAssetPath and is opened, and playback begins when
        // OPEN_COMPLETED arrives.
        if (mediaPlayer != null) {
            restarting = true;
            mediaPlayer.stop();

            autoPlay = true;
            configureDecoder();

            filePath = RTCHelper.resolveAssetPath(context, filePath);
            mediaPlayer.open(filePath, fileSize);
        }
        this.loop = isLoop;
    }

    @Override
    public void setLooping(boolean looping) {
        // Besides storing the flag, this resumes playback and reports state 2; without a player
        // the flag is not stored either.
        if (mediaPlayer != null) {
            mediaPlayer.play();
            setState(2);
            this.loop = looping;
        }
    }

    @Override
    public int getDuration(String filePath, int fileSize) {
        // Same stop-and-open sequence as start but with autoPlay off; the value returned is
        // whatever open gives back, or -1 without a player.
        if (mediaPlayer != null) {
            restarting = true;
            mediaPlayer.stop();

            autoPlay = false;
            configureDecoder();

            filePath = RTCHelper.resolveAssetPath(context, filePath);
            return mediaPlayer.open(filePath, fileSize);
        }
        return -1;
    }

    @Override
    public long getCurrentPosition3() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getPlayPosition();
    }

    @Override
    public void setSpeed(float value) {
        if (mediaPlayer != null) {
            // The speed factor becomes an integer percentage with truncation: 1.5 gives 150, 0.75
            // gives 75, 1.234 gives 123.
            mediaPlayer.setPlaybackSpeed((int) (100 * value));
        }
    }

    @Override
    public void setRenderView(View renderView) {
        // The view is stored even without a player, but startPlayback does not apply it, so call
        // this after startPlayback for the view to reach the player.
        this.view = renderView;
        if (mediaPlayer != null) {
            mediaPlayer.setView(view);
            mediaPlayer.setRenderMode(1);
        }
    }

    @Override
    public void startPlayback(boolean needReport) {
        // Creates the player only once; later calls are no-ops, and after release the cleared
        // rtcEngine keeps a new one from being created. Audio is muted when needReport is false.
        if (mediaPlayer == null && rtcEngine != null) {
            mediaPlayer = rtcEngine.createMediaPlayer();
            mediaPlayer.registerPlayerObserver(this);
            mediaPlayer.mute(!needReport);
            mediaPlayer.setRenderMode(1);
            setState(0);
        }
    }

    @Override
    public void release() {
        super.release();

        // Clearing rtcEngine means startPlayback can no longer create a player after release; the
        // observer is unregistered before destroy.
        rtcEngine = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.unRegisterPlayerObserver(this);
            mediaPlayer.destroy();
            mediaPlayer = null;
            restarting = false;
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.play();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            restarting = false;
            mediaPlayer.stop();
        }
    }

    @Override
    public int setVolume(int volume) {
        if (mediaPlayer != null) {
            return mediaPlayer.adjustPlayoutVolume(volume);
        }
        return -1;
    }

    @Override
    public void seek(long seekMs) {
        if (mediaPlayer != null) {
            mediaPlayer.seek(seekMs);
        }
    }

    // Player state codes: 0 idle, 1 opening, 2 playing, 3 paused, 4 stopped, 5 opened without auto play
    @Override
    public void onPlayerStateChanged(Constants.MediaPlayerState mediaPlayerState, Constants.MediaPlayerReason mediaPlayerReason) {
        Log.e("===test===", "onPlayerStateChanged: state: " + mediaPlayerState + ", error: " + mediaPlayerReason);
        // Callbacks arriving after release or when no player exists are ignored.
        if (mediaPlayer == null || isReleased()) {
            return;
        }

        // While looping, only the all-loops-completed state is acted on, by seeking to 0 and
        // playing again; every other state returns without a state code.
        if (loop) {
            if (Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_ALL_LOOPS_COMPLETED == mediaPlayerState) {
                mediaPlayer.seek(0);
                mediaPlayer.play();
            }
            return;
        }

        // Non-looping completion stops the player, reports success and then state 4; the IDLE that
        // this stop produces maps to 4 again because restarting was cleared.
        if (Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_ALL_LOOPS_COMPLETED == mediaPlayerState) {
            restarting = false;
            mediaPlayer.stop();
            notifyPlayComplete(true);
            setState(4);
            return;
        }

        if (Constants.MediaPlayerState.PLAYER_STATE_OPENING == mediaPlayerState) {
            setState(1);
        } else if (Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED == mediaPlayerState) {
            if (autoPlay) {
                mediaPlayer.play();
                setState(2);
            } else {
                setState(5);
            }
        } else if (Constants.MediaPlayerState.PLAYER_STATE_IDLE == mediaPlayerState) {
            if (restarting) {
                restarting = false;
            } else {
                setState(4);
            }
        } else if (Constants.MediaPlayerState.PLAYER_STATE_PAUSED == mediaPlayerState) {
            setState(3);
        } else if (Constants.MediaPlayerState.PLAYER_STATE_PLAYING == mediaPlayerState) {
            setState(2);
        } else if (Constants.MediaPlayerState.PLAYER_STATE_FAILED == mediaPlayerState) {
            setState(4);
            notifyPlayComplete(false);
        }
    }

    @Override
    public void onPositionChanged(long l, long l1) {
        // do nothing
    }

    @Override
    public void onPlayerEvent(Constants.MediaPlayerEvent mediaPlayerEvent, long l, String s) {
        // do nothing
    }

    @Override
    public void onMetaData(Constants.MediaPlayerMetadataType mediaPlayerMetadataType, byte[] bytes) {
        // do nothing
    }


    @Override
    public void onPlayBufferUpdated(long l) {
        // do nothing
    }

    @Override
    public void onPreloadEvent(String s, Constants.MediaPlayerPreloadEvent mediaPlayerPreloadEvent) {
        // do nothing
    }

    @Override
    public void onAgoraCDNTokenWillExpire() {
        // do nothing
    }


    @Override
    public void onPlayerSrcInfoChanged(SrcInfo srcInfo, SrcInfo srcInfo1) {
        // do nothing
    }

    @Override
    public void onPlayerInfoUpdated(PlayerUpdatedInfo playerUpdatedInfo) {
        // do nothing
    }

    @Override
    public void onPlayerCacheStats(CacheStatistics cacheStatistics) {
        // do nothing
    }

    @Override
    public void onPlayerPlaybackStats(PlayerPlaybackStats playerPlaybackStats) {
        // do nothing
    }

    @Override
    public void onAudioVolumeIndication(int i) {
        // do nothing
    }
}
