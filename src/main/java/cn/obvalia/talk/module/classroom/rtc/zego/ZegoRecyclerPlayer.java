/*
 * Pools ZegoAudioPlayer instances so sound effects reuse idle players instead of creating one per
 * play. playEffect takes the first entry not marked inUse, or appends a new one, tags it with the
 * effect id and path and starts playback. One shared IZegoAudioPlayerCallback, created lazily,
 * reports an end or error through onPlayStopped, which frees matching entries and tells the
 * listener. Entries are removed only by release, so the pool grows to the largest number of
 * effects that played at once.
 */
package cn.obvalia.talk.module.classroom.rtc.zego;

import com.zego.zegoavkit2.audioplayer.IZegoAudioPlayerCallback;
import com.zego.zegoavkit2.audioplayer.ZegoAudioPlayer;

import java.util.ArrayList;
import java.util.List;

class ZegoRecyclerPlayer {

  private List<RecyclerPlayer> players;
  private ZegoRecyclerPlayer.PlayerCallback listener;
  private IZegoAudioPlayerCallback playerCallback;

  private ZegoAudioPlayer createPlayer() {
    ZegoAudioPlayer player = new ZegoAudioPlayer();
    if (playerCallback == null) {
      playerCallback = new ZegoAudioPlayerCallback();
    }
    player.setCallback(playerCallback);
    return player;
  }

  /**
   * Returns the first entry with this effect id even if it is idle, so when ids are reused the
   * oldest matching entry wins.
   */
  private ZegoAudioPlayer findPlayer(int id) {
    ZegoAudioPlayer player = null;
    if (players != null && players.size() > 0) {
      RecyclerPlayer mPlayer = null;
      for (RecyclerPlayer item : players) {
        if (item != null && item.effectId == id) {
          mPlayer = item;
          break;
        }
      }

      if (mPlayer != null) {
        player = mPlayer.player;
      }
    }

    return player;
  }

  private ZegoAudioPlayer acquirePlayer(String effectFile, int id) {
    List<RecyclerPlayer> playList = getPlayerList();
    RecyclerPlayer mPlayer = null;
    for (RecyclerPlayer item : playList) {
      if (item != null && !item.inUse) {
        mPlayer = item;
        break;
      }
    }

    if (mPlayer == null) {
      mPlayer = new RecyclerPlayer();
      playList.add(mPlayer);
    }

    if (mPlayer.player == null) {
      mPlayer.player = createPlayer();
    }

    mPlayer.inUse = true;
    mPlayer.effectId = id;
    mPlayer.effectPath = effectFile;

    return mPlayer.player;
  }

  private List<RecyclerPlayer> getPlayerList() {
    if (players == null) {
      players = new ArrayList<>();
    }

    return players;
  }

  /**
   * Updates every entry carrying this id, not just the first. Callers here always pass false,
   * which returns the entry to the pool.
   */
  private void onPlayStopped(int effectId, boolean playing) {
    List<RecyclerPlayer> players = getPlayerList();
    for (RecyclerPlayer item : players) {
      if (item != null && item.effectId == effectId) {
        item.inUse = playing;
        logDebug("" + effectId + ", count: " + players.size() + ", finish play: " + item.effectPath);
      }
    }

    if (listener != null) {
      listener.onPlayFinished(effectId);
    }
  }

  /**
   * Destroys every player and empties the pool. The shared callback is dropped, so the next
   * createPlayer builds a new one.
   */
  void release() {
    List<RecyclerPlayer> list = getPlayerList();
    for (RecyclerPlayer item : list) {
      if (item != null && item.player != null) {
        item.player.setCallback(null);
        item.player.destroyAudioPlayer();
      }
    }

    list.clear();
    playerCallback = null;
  }

  int getPlayerCount() {
    return getPlayerList().size();
  }

  int playEffect(String file, int id, boolean loop) {
    ZegoAudioPlayer player = acquirePlayer(file, id);
    if (player != null) {
      player.playEffect(file, id, loop ? -1 : 0, false);
      return 0;
    } else {
      return -1;
    }
  }

  void setCallback(ZegoRecyclerPlayer.PlayerCallback callback) {
    listener = callback;
  }

  void setVolume(int volume) {
    List<RecyclerPlayer> list = getPlayerList();
    for (RecyclerPlayer item : list) {
      if (item != null && item.player != null) {
        item.player.setVolumeAll(volume);
      }
    }
  }

  /**
   * Marks every entry free and stops each entry's last effect id, including entries that had
   * already finished.
   */
  void stopAll() {
    List<RecyclerPlayer> list = getPlayerList();
    for (RecyclerPlayer item : list) {
      if (item != null) {
        item.inUse = false;
        if (item.player != null) {
          item.player.stopEffect(item.effectId);
        }
      }
    }
  }

  /**
   * Leaves inUse unchanged; the entry is freed only when onPlayStopped runs or stopAll is called.
   */
  int stopEffect(int id) {
    ZegoAudioPlayer player = findPlayer(id);
    if (player != null) {
      player.stopEffect(id);
      return 0;
    } else {
      return -1;
    }
  }

  private static void logDebug(String message) {
  }

  public interface PlayerCallback {
    void onPlayFinished(int i);
  }

  private static class RecyclerPlayer {

    ZegoAudioPlayer player;
    boolean inUse;
    int effectId;
    String effectPath;

    RecyclerPlayer() {
    }
  }

  private class ZegoAudioPlayerCallback implements IZegoAudioPlayerCallback {

    ZegoAudioPlayerCallback() {
    }

    /**
     * A non-zero second argument is treated as a failed start and frees the entry as if playback
     * had ended.
     */
    @Override
    public void onPlayEffect(int i, int i1) {
      if (i1 != 0) {
        onPlayStopped(i, false);
      }
    }

    @Override
    public void onPlayEnd(int i) {
      onPlayStopped(i, false);
    }

    @Override
    public void onPreloadComplete(int i) {
    }

    @Override
    public void onPreloadEffect(int i, int i1) {
    }
  }

}
