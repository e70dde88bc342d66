/*
 * Keeps a map from player id to MediaPlayer records and answers the web page's media-player calls
 * that arrive through MediaPlayerRegister, with this object registered as the register's player
 * callback. Each record is either a local player that the manager drives directly, or an SDK
 * player flagged useSdkPlayer. For an SDK player the record mostly holds its info, and commands go
 * to the RTCPlayer that the callback's RTCEngine returns for the same id. State, position and
 * error events from both kinds flow back to the page through the registry's notify methods.
 * createPlayer must come before the other per-id calls, which otherwise return their "not found"
 * code, and release2 must be the last call because it nulls the map.
 */
package cn.obvalia.talk.module.classroom.bridge.largegroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.TextureView;

import cn.cydevex.ui.ViewUtil;
import com.rendavel.web.IWebBridge;
import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.rendavel.classroom.base.bridge.MediaPlayerRegister;
import com.rendavel.classroom.base.helper.MediaHelper;
import cn.obvalia.talk.module.classroom.player.ExoPlayer;
import com.rendavel.classroom.base.player.MediaPlayer;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.RTCPlayer;
import com.rendavel.rtc.zego.RTCEngineZego;
import com.rendavel.classroom.base.widgets.ClassRoomCommonView;

import com.obvalia.log.TKLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 播放器管理类
 *
 */
public class ClassRoomPlayerManager implements MediaPlayerRegister.OnPlayerCallback,
    MediaPlayer.OnStateChangedListener,
    MediaPlayer.OnPositionChangedListener {
  /**
   * Set once in the constructor. A null callback makes every SDK-player path either fail or only
   * log.
   */
  private Options options;

  /**
   * Keyed by player id and holds both local and SDK records; release2 sets it to null.
   */
  private Map<Long, MediaPlayer> players = new HashMap<>();

  /**
   * Used both to receive page calls (after bindBridge) and to push events back. It becomes null
   * after unbindRegistry, and every notify path checks for that.
   */
  private MediaPlayerRegister registry = MediaPlayerRegister.create();

  /**
   * Registers this object as the registry's player callback on the given bridge before the
   * constructor returns.
   */
  public ClassRoomPlayerManager(Options options, IWebBridge bridge) {
    this.options = options;
    bindBridge(bridge);
  }

  /**
   * 关联videoView
   * @param player 播放器
   */
  private void attachVideoView(MediaPlayer player) {
    // Only video players get a surface. The view is looked up by player id, and the surface is
    // made visible before the view takes it. An audio player, a missing callback or no view for
    // the id leaves the surface detached.
    if (player == null) return;
    if (player.isVideo() && options.callback != null) {
      ClassRoomCommonView view = options.callback.getCommonView(player.getPlayerId());
      if (view != null) {
        ViewUtil.setVisible(true, player.getSurfaceView());
        view.setUpVideoView(player.getSurfaceView());
      }
    }
  }

  /**
   * Relay for SDK players' state callbacks; onStateChanged does the same for local players.
   */
  private void reportState(long playerId, int state) {
    // 上报H5
    if (registry != null) {
      registry.notifyStateChanged(playerId, state);
    }
  }

  private void reportProgress(long playerId, long duration) {
    // 上报H5
    if (registry != null) {
      // The RTC progress callback delivers a long, which is cast to int because the registry takes
      // an int position.
      registry.notifyPosition(playerId, (int) duration);
    }
  }

  /**
   * 获取播放器指定音频的进度
   * @param playerId 播放器id
   * @return
   *        -1 : 没有这样的播放器或者该播放器不支持 <br>
   *        {@code >}0 : 获取成功
   */
  @Override
  public int getPosition(long playerId) {
    MediaPlayer mediaPlayer = players.get(playerId);
    if (mediaPlayer == null) {
      return -1;
    }
    // SDK players report the RTC player's current position, narrowed to int.
    if (mediaPlayer.getInfo().useSdkPlayer) {
      // A record can exist while the engine has no RTC player for its id. That case reports -1
      // just like a missing record.
      if (options.callback == null || options.callback.getRtcEngine() == null ||
          options.callback.getRtcEngine().getPlayer(playerId) == null) {
        TKLog.log("MediaPlayer", "getPosition error: not supported");
        return -1;
      }
      return (int) options.callback.getRtcEngine().getPlayer(playerId).getCurrentPosition3();
    } else {
      return mediaPlayer.getCurrentPosition2();
    }
  }

  @Override
  public void onPositionChanged(long playerId, int position) {
    // Local players call this as their position listener, and the value is forwarded unchanged.
    if (registry != null) {
      registry.notifyPosition(playerId, position);
    }
  }

  /**
   * 获取播放器音频的总长度
   * @param url 地址
   * @return -1 : 失败<br>
   *         {@code >}0 : 获取成功
   */
  @Override
  public long getDuration2(String url) {
    if (TextUtils.isEmpty(url)) return -1;
    long duration = -1;
    if (url.startsWith("http") || url.startsWith("file://")) {
      if (url.startsWith("file://")) {
        if (options.context == null) {
          return -1;
        }
        url = RTCHelper.getLocalPath(options.context, url);
      }
      // After a file url has been mapped to a local path, MediaHelper's result is returned as is.
      duration = MediaHelper.getDuration(url);
    }
    return duration;
  }

  /**
   * 继续播放
   * @param playerId 播放器id
   * @return 0 : 成功  <br>
   *         1 : 没有这样的播放器
   */
  @Override
  public int resume(long playerId) {
    MediaPlayer mediaPlayer = players.get(playerId);
    if (mediaPlayer == null) {
      return 1;
    }
    // Only a missing record yields 1. If an SDK record has no RTC player, the call just logs and
    // still returns 0.
    if (mediaPlayer.getInfo().useSdkPlayer) {
      if (options.callback == null || options.callback.getRtcEngine() == null ||
          options.callback.getRtcEngine().getPlayer(playerId) == null) {
        TKLog.log("MediaPlayer", "resume error: not supported");
      } else {
        options.callback.getRtcEngine().getPlayer(playerId).resume();
      }
    } else {
      mediaPlayer.resume();
    }
    return 0;
  }


  /**
   * 创建播放器
   * @param info 播放器信息
   * @return 0 : 成功 <br>
   *        -1 : 失败
   */
  @Override
  public int createPlayer(MediaPlayer.MediaPlayerInfo info) {
    if (info.useSdkPlayer) {
      if (options.callback == null || options.callback.getRtcEngine() == null) {
        TKLog.log("MediaPlayer", "create error: not supported");
        return -1;
      }
      long playId = info.playerId;
      // Creating an id that already exists returns 0 and leaves the existing record untouched.
      if (this.players.containsKey(playId)) return 0;

      // Counts the SDK records already in the map. The count serves as both the limit check and
      // the slot index given to playAt. Example: with two SDK players present, the new one gets
      // position 2, and with three present a Zego engine refuses a fourth.
      int playPosition = 0;
      for (Map.Entry<Long, MediaPlayer> playerEntry : players.entrySet()) {
        if (playerEntry.getValue() != null &&
            playerEntry.getValue().getInfo().useSdkPlayer) {
          playPosition++;
        }
      }

      // 使用zego时最多支持添加3个rtc播放器
      if (playPosition >= 3 && options.callback.getRtcEngine() instanceof RTCEngineZego) {
        TKLog.log("MediaPlayer", "The number of MediaPlayer exceeds the limit");
        return -1;
      }

      MediaPlayer player = new MediaPlayer(info);
      // The record is stored only once the RTC player is found, so a later create with the same id
      // retries.
      TextureView playTextureView = new TextureView(options.context);
      if (options.callback == null) {
        return -1;
      }
      RTCPlayer rtcPlayer = options.callback.getRtcEngine().getPlayer(playId);
      if (rtcPlayer == null) {
        return -1;
      }
      this.players.put(playId, player);
      // playAt receives the slot index computed above together with the audio flag from the info.
      rtcPlayer.playAt(playId, info.audioEnable, playPosition);
      rtcPlayer.setDisplayView(playTextureView);
      // State and progress events from the RTC player are passed to the page through reportState
      // and reportProgress.
      rtcPlayer.setStateCallback((playerId, duration) -> {
        reportState(playerId, duration);
      });
      rtcPlayer.setProgressCallback((playerId, position) -> {
        reportProgress(playerId, position);
      });
      // Only errors reach the page; the completion hook does nothing.
      rtcPlayer.setPlayCompleteCallback(new RTCPlayer.PlayCompleteCallback() {
        @Override
        public void onPlayError(long playerId, String s) {
          if (registry != null) {
            registry.notifyError(playerId, s);
          }
        }

        @Override
        public void onPlayComplete() {
        }
      });
      // The texture view is attached only if a common view exists for this id.
      ClassRoomCommonView commonView = options.callback.getCommonView(playId);
      if (commonView != null) {
        commonView.setUpVideoView(playTextureView);
      }
    } else {
      // A local player is built only for a new id, so a repeated create keeps the existing one.
      if (!this.players.containsKey(info.playerId)) {
        MediaPlayer player;
        if (options.useExoPlayer) {
          player = new ExoPlayer(info);
        } else {
          player = new MediaPlayer(info);
        }
        // The player is initialised with the context before its listeners are set and it is
        // stored.
        player.init(options.context);
        // This manager receives the player's state and position changes and forwards them through
        // onStateChanged and onPositionChanged.
        player.setOnStateChangedListener(this);
        player.setOnPositionChangedListener(this);
        player.setPlayCompleteCallback(new MediaPlayer.PlayCompleteCallback() {
          @Override
          public void onError4(long playerId, String s) {
            if (registry != null) {
              registry.notifyError(playerId, s);
            }
          }

          @Override
          public void onComplete() {
          }
        });
        this.players.put(info.playerId, player);
        attachVideoView(player);
      }
    }
    return 0;
  }

  /**
   * 使用新api预加载音频
   * @param playerId 播放id
   * @param url 地址
   * @param duration 时长
   * @return 0 : 加载成功 <br>
   *          1 : 未找到playerId对应的播放器 <br>
   *          2 : url未空  <br>
   *          -1 : 不支持.
   */
  @Override
  public int preload(long playerId, String url, int duration) {
    // The checks run in a fixed order: missing record (1), then null url (2), then SDK
    // availability (-1). So a missing player with a null url yields 1.
    MediaPlayer mediaPlayer = players.get(playerId);
    if (mediaPlayer == null) {
      TKLog.log("MediaPlayer", "player not found.");
      return 1;
    }
    if (url == null) {
      TKLog.log("MediaPlayer", "url is null.");
      return 2;
    }
    if (mediaPlayer.getInfo().useSdkPlayer) {
      if (options.callback == null || options.callback.getRtcEngine() == null ||
          options.callback.getRtcEngine().getPlayer(playerId) == null) {
        TKLog.log("MediaPlayer", "play error: not supported.");
        return -1;
      } else {
        // The RTC player's own open result goes back to the page unchanged.
        return options.callback.getRtcEngine().getPlayer(playerId).open(url, duration);
      }
    } else {
      // Local players have no preload step, so the url is accepted and nothing is loaded.
      return 0;
    }
  }

  /**
   * 仅对rtc播放器生效，参数透传给 setMuted
   * @param playerId 播放id
   * @param shouldResume 透传给 setMuted 的值
   * @return 0 : 成功 <br>
   *         -1 : 失败 <br>
   *         1 : 未找到playerId对应的播放器.
   */
  @Override
  public int directPlay(long playerId, boolean shouldResume) {
    MediaPlayer mediaPlayer = players.get(playerId);
    if (mediaPlayer == null) {
      return 1;
    }
    // A local record skips the mute step and returns 0.
    if (mediaPlayer.getInfo().useSdkPlayer) {
      if (options.callback == null || options.callback.getRtcEngine() == null ||
          options.callback.getRtcEngine().getPlayer(playerId) == null) {
        return -1;
      } else {
        options.callback.getRtcEngine().getPlayer(playerId).setMuted(shouldResume);
      }
    }
    return 0;
  }

  /**
   * 播放音频文件回调
   * @param playerId 唯一id
   * @param state 状态
   */
  @Override
  public void onStateChanged(long playerId, int state) {
    // 回调上报 H5
    if (registry != null) {
      registry.notifyStateChanged(playerId, state);
    }
  }

  /**
   * Local players are released. SDK records are dropped from the map without calling release on
   * their RTC players. The registry is then reset.
   */
  public void release2() {
    if (players != null) {
      for (Map.Entry<Long, MediaPlayer> playerEntry: players.entrySet()) {
        MediaPlayer player = playerEntry.getValue();
        if (player.getInfo() != null && !player.getInfo().useSdkPlayer) {
          player.release();
        }
      }
      players.clear();
      players = null;
    }

    // 解绑
    unbindRegistry();
  }

  /**
   * 设置声音
   * @param playerId 播放id
   * @param volume 声音
   * @return
   *        -1 : 设置失败 <br>
   *        其它 : rtc播放器的返回值
   */
  @Override
  public int setVolume(long playerId, int volume) {
    MediaPlayer player = players.get(playerId);
    if (player == null) {
      return -1;
    }
    // Volume is handled only for SDK players, and a local player gets -1. For an SDK player the
    // RTC player's own return value is passed through.
    if (!player.getInfo().useSdkPlayer) {
      return -1;
    }
    if (options.callback == null || options.callback.getRtcEngine() == null ||
        options.callback.getRtcEngine().getPlayer(playerId) == null) {
      return -1;
    }
    return options.callback.getRtcEngine().getPlayer(playerId).setVolume(volume);
  }

  /**
   * 音乐播放状态
   * @param playerId 播放id
   * @return -1 : 无指定播放 <br>
   *         其它 : 获取播放状态
   */
  @Override
  public int getState(long playerId) {
    MediaPlayer player = players.get(playerId);
    if (player == null) {
      return -1;
    }
    // The state is read from the record for both kinds of player; it is not fetched from the RTC
    // player.
    return player.getState();
  }

  /**
   * Can be called again to rebind, and does nothing once unbindRegistry has cleared the registry.
   */
  public void bindBridge(IWebBridge bridge) {
    if (registry != null) {
      registry.bindBridge(bridge);
      registry.setPlayerCallback(this);
    }
  }

  /**
   * After this, every notify path and bindBridge do nothing.
   */
  public void unbindRegistry() {
    if (registry != null) {
      registry.reset();
      registry = null;
    }
  }


  /**
   * 播放音频.
   *
   * @param playerId     播放器id
   * @param url          地址
   * @param duration     时长
   * @param shouldStartPlayImmediately  是否立即播放
   * @return
   *      0 : 播放成功 <br>
   *      1 ： 未找到playerId对应的播放器 <br>
   *      2 : url未空 <br>
   *      -1 : 不支持.
   */
  @Override public int play(long playerId, final String url, int duration, boolean shouldStartPlayImmediately) {
    // The check order and return codes match preload.
    MediaPlayer mediaPlayer = players.get(playerId);
    if (mediaPlayer == null) {
      TKLog.log("MediaPlayer", "player not found");
      return 1;
    }
    if (url == null) {
      TKLog.log("MediaPlayer", "url is null");
      return 2;
    }
    if (mediaPlayer.getInfo().useSdkPlayer) {
      if (options.callback == null || options.callback.getRtcEngine() == null ||
          options.callback.getRtcEngine().getPlayer(playerId) == null) {
        TKLog.log("MediaPlayer", "play error: not supported");
        return -1;
      } else {
        options.callback.getRtcEngine().getPlayer(playerId).startPlay(url, duration,
            shouldStartPlayImmediately);
      }
    } else {
      // Local players get the url, duration and immediate-start flag directly, and the result is
      // 0.
      mediaPlayer.play(url, duration, shouldStartPlayImmediately);
    }
    return 0;
  }

  /**
   * seek位置
   * @param playerId 播放器id
   * @param position 位置
   * @return
   *      0 : 成功 <br>
   *      1 : 未找到playerId对应的播放器
   */
  @Override
  public int seek(long playerId, int position) {
    MediaPlayer mediaPlayer = players.get(playerId);
    if (mediaPlayer == null) {
      return 1;
    }
    // A missing RTC player for an SDK record is only logged, and the result is still 0.
    if (mediaPlayer.getInfo().useSdkPlayer) {
      if (options.callback == null || options.callback.getRtcEngine() == null ||
          options.callback.getRtcEngine().getPlayer(playerId) == null) {
        TKLog.log("MediaPlayer", "seek error: not supported");
      } else {
        options.callback.getRtcEngine().getPlayer(playerId).seek(position);
      }
    } else {
      mediaPlayer.seekTo2(position);
    }
    return 0;
  }

  /**
   * 暂停播放
   * @param playerId 播放id
   * @return
   *      0 : 播放成功 <br>
   *      1 : 未找到playerId对应的播放器.
   */
  @Override
  public int pause2(long playerId) {
    MediaPlayer mediaPlayer = players.get(playerId);
    if (mediaPlayer == null) {
      return 1;
    }
    if (mediaPlayer.getInfo().useSdkPlayer) {
      if (options.callback == null || options.callback.getRtcEngine() == null ||
          options.callback.getRtcEngine().getPlayer(playerId) == null) {
        TKLog.log("MediaPlayer", "pause error: not supported");
      } else {
        options.callback.getRtcEngine().getPlayer(playerId).pause();
      }
    } else {
      mediaPlayer.pause3();
    }
    return 0;
  }

  /**
   * 停止播放
   * @param playerId 播放id
   * @return
   *      0 : 播放成功 <br>
   *      1 : 未找到playerId对应的播放器.
   *
   */
  @Override
  public int stop3(long playerId) {
    MediaPlayer mediaPlayer = players.get(playerId);
    if (mediaPlayer == null) {
      return 1;
    }
    if (mediaPlayer.getInfo().useSdkPlayer) {
      if (options.callback == null || options.callback.getRtcEngine() == null ||
          options.callback.getRtcEngine().getPlayer(playerId) == null) {
        TKLog.log("MediaPlayer", "stop error: not supported");
      } else {
        options.callback.getRtcEngine().getPlayer(playerId).stop();
      }
    } else {
      mediaPlayer.stop4();
    }
    return 0;
  }

  /**
   * 销毁指定播放器
   * @param playerId
   * @return
   *      0 : 播放成功 <br>
   *      1 : 未找到playerId对应的播放器.
   */
  @Override
  public int destroy(long playerId) {
    MediaPlayer mediaPlayer = players.get(playerId);
    if (mediaPlayer == null) {
      return 1;
    }
    if (!mediaPlayer.getInfo().useSdkPlayer) {
      // Local players are stopped and released before removal from the map.
      mediaPlayer.stop4();
      mediaPlayer.release();
    } else if (options.callback != null && options.callback.getRtcEngine() != null &&
        options.callback.getRtcEngine().getPlayer(playerId) != null) {
      options.callback.getRtcEngine().getPlayer(playerId).release();
    }
    players.remove(playerId);
    return 0;
  }

  /**
   * 设置播放器播放倍速
   * @param playerId 播放器id
   * @param rate 播放倍速.
   * @return
   *      0 : 设置成功.  <br>
   *      1 : 失败
   */
  @Override
  public int setPlayRate(long playerId, float rate) {
    MediaPlayer mediaPlayer = players.get(playerId);
    // Both a missing record and an SDK player return 1; only local players change speed.
    if (mediaPlayer == null || mediaPlayer.getInfo().useSdkPlayer) {
      return 1;
    }
    mediaPlayer.setPlaybackSpeed(rate);
    return 0;
  }

  /**
   * Fields are set only through Builder and read directly by the manager.
   */
  public static final class Options {
    /**
     * 界面提示回调
     */
    private ClassRoomPlayerCallback callback;
    private Context context;
    private boolean useExoPlayer;

    private Options() {
    }

    public static final class Builder {
      private ClassRoomPlayerCallback callback;
      private Context context;
      /**
       * No builder method changes this flag, so built Options always choose ExoPlayer.
       */
      private boolean useExoPlayer = true;

      public Builder(Context context) {
        // The context is required because it is used to create texture views and to initialise
        // local players.
        Objects.requireNonNull(context, "context must not be null!!!");
        this.context = context;
      }

      public Options build() {
        Options options = new Options();
        options.callback = this.callback;
        options.context = this.context;
        options.useExoPlayer = this.useExoPlayer;
        return options;
      }

      public Builder setCallback(ClassRoomPlayerCallback callback) {
        this.callback = callback;
        return this;
      }
    }
  }

  /**
   * Supplies the RTC engine for SDK players and the per-id view that receives video surfaces. The
   * manager treats a null engine as unsupported and a null view as nothing to attach.
   */
  public interface ClassRoomPlayerCallback {
    RTCEngine getRtcEngine();

    ClassRoomCommonView getCommonView(long userId);
  }

}
