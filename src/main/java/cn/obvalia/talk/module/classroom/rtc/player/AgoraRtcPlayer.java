package cn.obvalia.talk.module.classroom.rtc.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.obvalia.talk.module.classroom.rtc.RTCHelper;

import io.agora.mediaplayer.AgoraMediaPlayerKit;
import io.agora.mediaplayer.Constants;
import io.agora.mediaplayer.MediaPlayerObserver;

/**
 * Player backed by AgoraMediaPlayerKit. It turns the kit's state callbacks into the numeric states
 * of BaseRtcPlayer: 0 initialized, 1 opening, 2 playing, 3 paused, 4 stopped, 5 opened and
 * waiting.
 */
public class AgoraRtcPlayer extends BaseRtcPlayer implements MediaPlayerObserver {

  private AgoraMediaPlayerKit mediaPlayer;
  private boolean looping;
  /**
   * When true, play() runs as soon as the kit reports OPEN_COMPLETED. When false, state 5 is
   * reported and playback waits for an explicit call.
   */
  private boolean autoPlayOnOpen = false;
  /**
   * Set just before an internal stop() that precedes a reopen. The IDLE callback that follows is
   * then swallowed instead of being reported as state 4 (stopped).
   */
  private boolean stopRequested = false;

  public AgoraRtcPlayer(Context context) {
    super(context);
  }

  private void configureVideoDecoder() {
    mediaPlayer.setPlayerOption("video_decoder_type", 1);
  }

  /**
   * start to play
   *
   * @param path url or local path
   * @param offsetMs open the resource with {offsetMs} offset position
   */
  @Override
  public void startPlay(String path, int offsetMs, boolean enableAudio) {
    // Nothing is opened until initPlayer() has created the kit.
    if (mediaPlayer != null) {
      // The flag must be set before stop(), because stop() is what produces the IDLE callback that
      // the flag suppresses.
      stopRequested = true;
      mediaPlayer.stop();
      // Must be set before open(), because the OPEN_COMPLETED callback reads it to decide whether
      // to play right away.
      autoPlayOnOpen = true;
      // Decoder option is re-applied before every open(), not once at creation.
      configureVideoDecoder();
      mediaPlayer.open(RTCHelper.getLocalPath(context, path), offsetMs);
    }
    looping = enableAudio;
  }

  /**
   * resume
   */
  @Override
  public void resume() {
    if (mediaPlayer != null) {
      mediaPlayer.play();
    }
  }

  /**
   * starts playback and sets whether it loops
   */
  @Override
  public void setMuted(boolean enableAudio) {
    if (mediaPlayer != null) {
      mediaPlayer.play();
      setState(2); // playing
      looping = enableAudio;
    }
  }

  /**
   * open the media resource with offset position
   *
   * @param path     the local or net file path
   * @param offsetMs the offset position of the resource
   * @return the player's result, or -1 without a player
   */
  @Override
  public int open(String path, int offsetMs) {
    // Same stop-then-reopen order as startPlay. The difference is that playback does not start
    // automatically; the state rests at 5 once open completes.
    if (mediaPlayer != null) {
      stopRequested = true;
      mediaPlayer.stop();
      autoPlayOnOpen = false;
      configureVideoDecoder();
      return mediaPlayer.open(RTCHelper.getLocalPath(context, path), offsetMs);
    }
    return -1;
  }

  /**
   * set the display view
   *
   * @param displayView view
   */
  @Override
  public void setDisplayView(View displayView) {
    renderView = displayView;
    if (mediaPlayer != null) {
      mediaPlayer.setView(displayView);
      // Render mode 1 matches the mode set in initPlayer(), so attaching a new view keeps the same
      // mode.
      mediaPlayer.setRenderMode(1);
    }
  }

  /**
   * set volume
   *
   * @param volume playout volume
   * @return the player's result, or -1 without a player
   */
  @Override
  public int setVolume(int volume) {
    if (mediaPlayer != null) {
      return mediaPlayer.adjustPlayoutVolume(volume);
    }
    return -1;
  }

  /**
   * get the current play position
   *
   * @return play position, or 0 without a player
   */
  @Override
  public long getDuration() {
    if (mediaPlayer != null) {
      return mediaPlayer.getPlayPosition();
    }
    return 0;
  }

  @Override
  public void onPlayerStateChanged(Constants.MediaPlayerState mediaPlayerState,
      Constants.MediaPlayerError mediaPlayerError) {
    Log.e("===test===", "onPlayerStateChanged: state: " + mediaPlayerState + ", error: "
        + mediaPlayerError);
    // With looping set, only PLAYBACK_COMPLETED is handled, restarting from the beginning. All
    // other states are ignored and reach no state callback.
    if (looping) {
      if (Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED == mediaPlayerState) {
        mediaPlayer.stop();
        mediaPlayer.play();
      }
    } else {
      if (Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED == mediaPlayerState) {
        // Clearing the flag first makes the IDLE that this stop() triggers report state 4
        // (stopped).
        stopRequested = false;
        mediaPlayer.stop();
        notifyPlayComplete(true);
      } else if (Constants.MediaPlayerState.PLAYER_STATE_OPENING == mediaPlayerState) {
        setState(1); // opening
      } else if (Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED == mediaPlayerState) {
        if (autoPlayOnOpen) {
          mediaPlayer.play();
          setState(2); // playing
        } else {
          setState(5); // opened, waiting to play
        }
      } else if (Constants.MediaPlayerState.PLAYER_STATE_IDLE == mediaPlayerState) {
        // Consumes a single suppressed IDLE. The next IDLE after that is reported normally.
        if (stopRequested) {
          stopRequested = false;
        } else {
          setState(4); // stopped
        }
      } else if (Constants.MediaPlayerState.PLAYER_STATE_PAUSED == mediaPlayerState) {
        setState(3); // paused
      } else if (Constants.MediaPlayerState.PLAYER_STATE_PLAYING == mediaPlayerState) {
        setState(2); // playing
      } else if (Constants.MediaPlayerState.PLAYER_STATE_FAILED == mediaPlayerState) {
        setState(4); // stopped
        notifyPlayComplete(false);
      }
    }
  }

  @Override
  public void onPlayerEvent(Constants.MediaPlayerEvent mediaPlayerEvent) {

  }

  @Override
  public void onMetaData(Constants.MediaPlayerMetadataType mediaPlayerMetadataType, byte[] bytes) {

  }

  @Override
  public void onPlayBufferUpdated(long l) {

  }

  @Override
  public void onPreloadEvent(String s, Constants.MediaPlayerPreloadEvent mediaPlayerPreloadEvent) {

  }

  @Override
  public void onPositionChanged(long l) {

  }

  @Override
  public void initPlayer(boolean isPlayer2) {
    // Idempotent: a second call keeps the existing kit and its settings.
    if (mediaPlayer == null) {
      mediaPlayer = new AgoraMediaPlayerKit(context);
      mediaPlayer.registerPlayerObserver(this);
      // Only the instance created with isPlayer2 == true plays sound. Every other instance is
      // muted.
      mediaPlayer.mute(!isPlayer2);
      mediaPlayer.setRenderMode(1);
      setState(0); // initialized
    }
  }

  /**
   * pause
   */
  @Override
  public void pause() {
    if (mediaPlayer != null) {
      mediaPlayer.pause();
    }
  }

  /**
   * release player
   */
  @Override
  public void release() {
    // super.release() runs first, so callbacks are cleared and the stop() below notifies no
    // listener.
    super.release();
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.unregisterPlayerObserver(this);
      mediaPlayer.destroy();
      stopRequested = false;
    }
  }

  /**
   * seek
   *
   * @param pos position
   */
  @Override
  public void seek(long pos) {
    if (mediaPlayer != null) {
      mediaPlayer.seek(pos);
    }
  }

  /**
   * stop
   */
  @Override
  public void stop() {
    if (mediaPlayer != null) {
      // An explicit stop clears the flag, so the resulting IDLE is reported as state 4 (stopped).
      stopRequested = false;
      mediaPlayer.stop();
    }
  }

}
