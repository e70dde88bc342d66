/*
 * Measures media duration and plays audio clips through a pool of reusable MediaPlayer instances.
 * getDuration tries MediaExtractor and falls back to a prepared MediaPlayer; the play methods all
 * end in RecyclerPlayer.play2, which takes an idle pooled entry or adds a new one. Each play gets
 * a rising index that is stored on both the pool entry and its player, so completion and error
 * events can find the entry. The stop methods release the players, which drops any pending
 * callback without calling it.
 */
package cn.obvalia.talk.module.classroom.helper;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import cn.obvalia.talk.module.classroom.rtc.RtcCallback;

import com.obvalia.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaHelper {

  /**
   * Returns milliseconds, or -1 when neither method can read the source. On API 21 and later the
   * extractor is tried first, and any negative result, including a file with no audio track, falls
   * back to MediaPlayer.
   */
  public static long getDuration(String url) {
    long duration;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      duration = getDurationByExtractor(url);
      if (duration < 0) {
        duration = getDurationByPlayer(url);
      }
    } else {
      duration = getDurationByPlayer(url);
    }

    return duration;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private static long getDurationByExtractor(String url) {
    long duration = -1;
    MediaExtractor mediaExtractor = null;
    try {
      mediaExtractor = new MediaExtractor();
      mediaExtractor.setDataSource(url);
      int track = -1;
      int count = mediaExtractor.getTrackCount();
      for (int i = 0; i < count; ++i) {
        MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (null != mime && mime.startsWith("audio")) {
          track = i;
          break;
        }
      }

      if (track != -1) {
        mediaExtractor.selectTrack(track);
        MediaFormat mediaFormat = mediaExtractor.getTrackFormat(track);
        // KEY_DURATION is in microseconds, so 3,500,000 becomes 3500 ms. Only the first audio
        // track found is measured.
        duration = mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
      }

      // An exception is swallowed, so the method returns -1.
    } catch (Throwable e) {
    } finally {
      if (null != mediaExtractor) {
        mediaExtractor.release();
      }
    }

    return duration;
  }

  private static long getDurationByPlayer(String url) {
    long duration = -1;
    MediaPlayer mediaPlayer = null;
    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(url);
      // prepare() is synchronous, so this blocks the calling thread until the source is loaded.
      // getDuration() then returns milliseconds.
      mediaPlayer.prepare();
      duration = mediaPlayer.getDuration();
    } catch (Throwable e) {
    } finally {
      if (null != mediaPlayer) {
        mediaPlayer.release();
      }
    }

    return duration;
  }

  public static void playAudio(String file) {
    playAudioWithCallback(file, null);
  }

  public static void playAudioWithCallback(String url, RtcCallback callback) {
    playAudioLooped(url, false, callback);
  }

  /**
   * An empty url is reported to the callback at once. Any exception escaping the pool is swallowed
   * without a callback.
   */
  public static void playAudioLooped(String url, boolean looped, RtcCallback callback) {
    try {
      if (TextUtils.isEmpty(url)) {
        if (null != callback) {
          callback.onError("rtc", "url is empty", -1);
        }
        return;
      }

      RecyclerPlayer.getInstance().play2(url, looped, callback);
    } catch (Throwable e) {
    }
  }

  public static void stopAllAudio() {
    try {
      RecyclerPlayer.getInstance().releaseAll();
    } catch (Throwable e) {
    }
  }

  public static void stopAudio(String url) {
    try {
      if (!TextUtils.isEmpty(url)) {
        // Players whose current url matches are stopped and released. Their pool entries remain,
        // idle and without a player, and play2 later gives them a new one.
        RecyclerPlayer.getInstance().releasePlayersByUrl(url);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Carries the url and play index of its current use, so the shared completion and error
   * listeners can find the owning PlayerInfo.
   */
  private static class MediaPlayerWrapper extends MediaPlayer {
    private String url;
    private int     playerIndex;
  }

  /**
   * 回收式播放器
   */
  private static class RecyclerPlayer {
    /**
     * Pool entries are reused when idle. Entries are never removed, except by releaseAll, which
     * clears the whole list.
     */
    private List<PlayerInfo> players;
    private static RecyclerPlayer instance;

    public static RecyclerPlayer getInstance() {
      if (null == instance) {
        synchronized (RecyclerPlayer.class) {
          if (null == instance) {
            instance = new RecyclerPlayer();
          }
        }
      }

      return instance;
    }

    /**
     * An entry is found only when both url and index match the player's current values.
     */
    private PlayerInfo findPlayerInfo(MediaPlayerWrapper playerWrapper) {
      PlayerInfo result = null;
      List<PlayerInfo> playerInfos = getPlayers();
      for (PlayerInfo player : playerInfos) {
        if (null != player
            && TextUtils.equals(playerWrapper.url, player.url)
            && player.index == playerWrapper.playerIndex) {
          result = player;
          break;
        }
      }

      return result;
    }

    private void onPlayerCompletion(MediaPlayer v) {
      notifyPlayFinished2(v, true, 0, 0);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also fire the completion
     * listener for the same failure.
     */
    private boolean onPlayerError(MediaPlayer v, int what, int extra) {
      notifyPlayFinished2(v, false, what, extra);
      return true;
    }

    /**
     * Finishing keeps the MediaPlayer for reuse, since play2 resets it on the next use, but makes
     * the entry idle. The callback is cleared after one notification, so each play is reported at
     * most once: onStatistics(null) on completion, onError with what and extra on error.
     */
    private void notifyPlayFinished2(MediaPlayer v, boolean completion, int what, int extra) {
      if (v instanceof MediaPlayerWrapper) {
        PlayerInfo player = findPlayerInfo((MediaPlayerWrapper)v);
        if (null != player) {
          if (null != player.player) {
            player.player.url = null;
            player.player.playerIndex = -1;
            log(String.format(
                Locale.getDefault(),
                "player index: %d, notifyPlayFinished(): player release",
                player.index));
          }

          if (null != player.callback) {
            if (completion) {
              player.callback.onStatistics(null);
            } else {
              player.callback.onError("rtc", "player error, what: " + what + ", extra: " + extra, -1);
            }

            player.callback = null;
            log(String.format(
                Locale.getDefault(),
                "player index: %d, notifyPlayFinished(): callback release",
                player.index));
          }

          player.index = -1;
          player.url = null;
          player.isBusy = false;
        } else {
          log("notifyPlayFinished(): can't find player");
        }
      } else {
        log("notifyPlayFinished(): class type error");
      }
    }

    /**
     * Unlike a normal finish, this destroys the MediaPlayer and clears the callback without
     * calling it. The entry stays in the list as an idle slot.
     */
    private void releasePlayer(PlayerInfo player) {
      try {
        if (null == player) return;

        if (null != player.player) {
          if (player.player.isPlaying()) {
            player.player.stop();
          }
          player.player.setLooping(false);
          player.player.reset();
          player.player.release();
          player.player.url = null;
          player.player.playerIndex = -1;
        }
        player.isBusy = false;
        player.player = null;
        player.callback = null;
        player.url = null;
        player.index = -1;
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    List<PlayerInfo> getPlayers() {
      if (null == players) {
        players = new ArrayList<>();
      }

      return players;
    }

    void play2(String url, boolean looped, RtcCallback callback) {
      // The index is computed before the try block so that the error log and release path can use
      // it even when setup fails. Every call gets a new value, starting at 1.
      int count = playCount + 1;
      PlayerInfo playerInfo = null;

      try {
        playCount = count;

        for (PlayerInfo player : getPlayers()) {
          if (null != player && !player.isBusy) {
            playerInfo = player;
            break;
          }
        }

        if (null == playerInfo) {
          playerInfo = new PlayerInfo();
          getPlayers().add(playerInfo);
          log(String.format(Locale.getDefault(), "player index: %d, play(): create recycler player", count));
        } else {
          log(String.format(Locale.getDefault(), "player index: %d, play(): find recycler player", count));
        }


        // An entry that has no player, because it is new or was released, gets a new wrapper with
        // the shared listeners. An existing player is reset before it gets a new data source.
        if (null == playerInfo.player) {
          MediaPlayerWrapper player = new MediaPlayerWrapper();
          player.setAudioStreamType(AudioManager.STREAM_MUSIC);
          player.setOnCompletionListener(v -> onPlayerCompletion(v));
          player.setOnErrorListener((v, what, extra) -> onPlayerError(v, what, extra));
          log(String.format(Locale.getDefault(), "player index: %d, play(): create system player", count));
          playerInfo.player = player;
        } else {
          playerInfo.player.reset();
        }

        // A "/assets/" prefix reads from the APK assets, so "/assets/ding.mp3" opens "ding.mp3".
        // The descriptor can be closed right after setDataSource returns.
        if (url.startsWith("/assets/")) {
          AssetFileDescriptor fileDescriptor = ContextUtil.getContext().getAssets().openFd(url.substring("/assets/".length()));
          try {
            playerInfo.player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
          } finally {
            fileDescriptor.close();
          }
        } else {
          playerInfo.player.setDataSource(url);
        }
        playerInfo.player.setLooping(looped);
        // Matching url and index are stored on both the player and the entry before prepare and
        // start, so an error raised during those calls can still be routed to this entry.
        playerInfo.player.url = url;
        playerInfo.player.playerIndex = count;
        playerInfo.index = count;
        playerInfo.url = url;
        playerInfo.isBusy = true;
        playerInfo.callback = callback;
        playerInfo.player.prepare();
        playerInfo.player.start();
        log(String.format(Locale.getDefault(), "player index: %d, play(): start play audio", count));
      } catch (Throwable e) {
        log("player index: " + count + ", play(): error->" + e);
        // On failure the entry's player is destroyed and the entry becomes idle; the caller is
        // told through onError.
        releasePlayer(playerInfo);
        if (null != callback) {
          callback.onError("rtc", "player error: " + e, -1);
        }
      }
    }

    void releasePlayersByUrl(String url) {
      List<PlayerInfo> players = getPlayers();
      for (PlayerInfo player : players) {
        if (null != player && TextUtils.equals(url, player.url)) {
          releasePlayer(player);
        }
      }
    }

    void releaseAll() {
      List<PlayerInfo> players = getPlayers();
      for (PlayerInfo player : players) {
        releasePlayer(player);
      }
      // Every player is released first, then all pool entries are dropped.
      players.clear();
    }


    /**
     * Counter behind the play indices. It only rises, so a used index never comes back.
     */
    private int playCount;

    // Logging is disabled.
    void log(String msg) {
    }
  }

  private static class PlayerInfo {
    /**
     * Matches the player's playerIndex while busy, and is -1 once finished or released.
     */
    int                   index;
    String                url;
    /**
     * True from the start of a play until completion, error or release. A looped clip never
     * completes, so it stays busy until it is stopped.
     */
    boolean               isBusy;
    MediaPlayerWrapper    player;
    RtcCallback callback;
  }
}
