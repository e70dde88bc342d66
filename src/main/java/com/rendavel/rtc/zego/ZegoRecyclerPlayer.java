/*
 * Keeps a growable pool of audio players so several sound effects can play at once. playEffect
 * takes the first idle slot, or adds a new one, marks it as playing with its effect id and file
 * path, and starts the effect on that slot's player. All players share one callback, which clears
 * the playing flag when an effect ends or fails to start and then passes the id to the
 * PlayerCallback, so the slot can be reused. stopEffect finds a player by effect id, stopAll and
 * setVolumeAll act on every slot, and release destroys all players and empties the pool.
 */
package com.rendavel.rtc.zego;

import com.obvalia.log.TKLog;
import com.zego.zegoavkit2.audioplayer.IZegoAudioPlayerCallback;
import com.zego.zegoavkit2.audioplayer.ZegoAudioPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ZegoRecyclerPlayer {

    private IZegoAudioPlayerCallback audioCallback;

    private PlayerCallback playerCallback;

    public interface PlayerCallback {

        void onPlayFinished(int effectID);
    }

    /**
     * One pool slot. The player is kept across uses, effectId and filePath describe the last
     * effect started on it, and playing marks the slot as taken until the callback or stopAll
     * clears it.
     */
    private static class RecyclerPlayer {
        ZegoAudioPlayer player;
        String filePath;
        int effectId;
        boolean playing;
    }

    /**
     * Raw list of RecyclerPlayer slots, created lazily by getPlayers. It grows only when
     * acquirePlayer finds no idle slot, and only release empties it.
     */
    private List players;

    private ZegoAudioPlayer createPlayer() {
        ZegoAudioPlayer player = new ZegoAudioPlayer();
        // One callback instance is shared by every pooled player
        if (audioCallback == null) {
            audioCallback = new ZegoAudioPlayerCallback();
        }
        player.setCallback(audioCallback);
        return player;
    }

    /**
     * Returns the player of the first slot whose effectId matches, whether or not that slot is
     * still playing. Returns null when the pool is empty or no id matches. If id 5 is started
     * again while an earlier slot still holds id 5, only the earlier slot's player is found.
     */
    private ZegoAudioPlayer findPlayer(int effectId) {
        List list = this.players;
        if (list == null || list.size() <= 0) {
            return null;
        }
        Iterator iterator = list.iterator();
        RecyclerPlayer target = null;
        while (iterator.hasNext()) {
            RecyclerPlayer data = (RecyclerPlayer) iterator.next();
            if (data != null && data.effectId == effectId) {
                target = data;
                break;
            }
        }
        return target != null ? target.player : null;
    }

    // Reuses an idle pooled player, or adds a new one when all are busy
    private ZegoAudioPlayer acquirePlayer(String mediaFilePath, int effectId) {
        RecyclerPlayer newRecyclerPlayer;
        List list = getPlayers();
        Iterator iterator = list.iterator();
        RecyclerPlayer target = null;
        while (true) {
            if (iterator.hasNext()) {
                RecyclerPlayer item = (RecyclerPlayer) iterator.next();
                if (item != null) {
                    if (!item.playing) {
                        target = item;
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // Example: with three slots all playing, a fourth is appended. If slot two has finished
        // instead, it is reused and the list stays at three.
        if (target == null) {
            newRecyclerPlayer = new RecyclerPlayer();
            list.add(newRecyclerPlayer);
        } else {
            newRecyclerPlayer = target;
        }
        // A newly appended slot has no player yet, while a reused slot keeps its existing player.
        if (newRecyclerPlayer.player == null) {
            newRecyclerPlayer.player = createPlayer();
        }
        newRecyclerPlayer.playing = true;
        newRecyclerPlayer.effectId = effectId;
        newRecyclerPlayer.filePath = mediaFilePath;
        return newRecyclerPlayer.player;
    }

    private List getPlayers() {
        if (players == null) {
            players = new ArrayList();
        }
        return players;
    }

    private static void log(String msg) {
        TKLog.logMessage("ZegoPlayer", String.valueOf(msg));
    }

    /**
     * Updates every slot carrying this id, not just the first one. It then notifies the listener
     * once per call, even when no slot matched.
     */
    private void setPlayingState(int effectId, boolean playing) {
        Iterator iterator = getPlayers().iterator();
        while (iterator.hasNext()) {
            RecyclerPlayer data = (RecyclerPlayer) iterator.next();
            if (data != null && data.effectId == effectId) {
                data.playing = playing;
                log("id: " + effectId + ", count: " + players.size() + ", finish play: " + data.filePath);
            }
        }
        if (playerCallback != null) {
            playerCallback.onPlayFinished(effectId);
        }
    }

    /**
     * Unhooks the callback from each player before destroying it, then clears the list, so the
     * next acquirePlayer starts from an empty pool.
     */
    void release() {
        List data = getPlayers();
        Iterator iterator = data.iterator();
        while (true) {
            RecyclerPlayer recyclerPlayer = null;
            if (!iterator.hasNext()) {
                break;
            }
            RecyclerPlayer item = (RecyclerPlayer) iterator.next();
            if (item != null) {
                recyclerPlayer = item;
            }
            if (recyclerPlayer != null && recyclerPlayer.player != null) {
                RecyclerPlayer recyclerPlayer2 = item;
                recyclerPlayer2.player.setCallback(null);
                recyclerPlayer2.player.destroyAudioPlayer();
            }
        }
        data.clear();
        // Dropping the shared callback makes createPlayer build a new one for players created
        // after release.
        audioCallback = null;
    }

    int getPlayerCount() {
        return getPlayers().size();
    }

    /**
     * Returns -1 if no player is obtained, otherwise 0. The effectId handed to the player is the
     * id that the callback later reports back.
     */
    int playEffect(String mediaFilePath, int effectId, boolean isLoop) {
        String filePath = mediaFilePath;
        ZegoAudioPlayer player = acquirePlayer(filePath, effectId);
        if (player == null) {
            return -1;
        }
        // A loop count of -1 repeats the effect endlessly
        player.playEffect(filePath, effectId, isLoop ? -1 : 0, false);
        return 0;
    }

    void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    void setVolumeAll(int volume) {
        Iterator iterator = getPlayers().iterator();
        while (iterator.hasNext()) {
            RecyclerPlayer data = (RecyclerPlayer) iterator.next();
            if (data != null && data.player != null) {
                data.player.setVolumeAll(volume);
            }
        }
    }

    /**
     * Clears every playing flag at once, so all slots become reusable, and stops the last effect
     * id recorded on each slot.
     */
    void stopAll() {
        Iterator iterator = getPlayers().iterator();
        while (iterator.hasNext()) {
            RecyclerPlayer data = (RecyclerPlayer) iterator.next();
            if (data != null) {
                data.playing = false;
                if (data.player != null) {
                    data.player.stopEffect(data.effectId);
                }
            }
        }
    }

    /**
     * Returns -1 when no slot has this id. The slot's playing flag is not changed here.
     */
    int stopEffect(int effectId) {
        ZegoAudioPlayer player = findPlayer(effectId);
        if (player != null) {
            player.stopEffect(effectId);
            return 0;
        }
        return -1;
    }

    /**
     * A non-zero errorCode in onPlayEffect frees the slot the same way a normal end does. Preload
     * events are ignored.
     */
    private class ZegoAudioPlayerCallback implements IZegoAudioPlayerCallback {
        @Override
        public void onPlayEffect(int effectID, int errorCode) {
            if (errorCode != 0) {
                setPlayingState(effectID, false);
            }
        }

        @Override
        public void onPreloadEffect(int effectID, int errorCode) {
        }

        @Override
        public void onPlayEnd(int effectID) {
            setPlayingState(effectID, false);
        }

        @Override
        public void onPreloadComplete(int effectID) {
        }
    }

}
