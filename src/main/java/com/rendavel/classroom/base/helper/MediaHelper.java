/*
 * Plays audio clips through a pool of reusable MediaPlayer slots, and measures media duration.
 * playUrl and playMedia check the URL, then hand it to the RecyclerPlayer singleton, whose play2
 * takes the first idle slot or adds a new one, loads the file or asset and starts it. The
 * completion and error listeners map the finished player back to its slot by path and play index,
 * report once to the RtcCallback, and mark the slot idle for reuse. stopAllMedia releases every
 * player and empties the pool.
 */
package com.rendavel.classroom.base.helper;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.rendavel.rtc.callback.RtcCallback;
import com.obvalia.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaHelper {

    /**
     * Returns the duration in milliseconds, or -1 when neither reader can get it. Only a negative
     * result from the track reader triggers the slower MediaPlayer fallback.
     */
    public static long getMediaDuration(String url) {
        long duration = getAudioTrackDuration(url);
        if (duration < 0) {
            duration = getPlayerDuration(url);
        }
        return duration;
    }

    /**
     * Uses the first track whose MIME type starts with "audio". KEY_DURATION is in microseconds,
     * so 3,500,000 becomes 3500 ms, and a throw anywhere leaves the result at -1.
     */
    private static long getAudioTrackDuration(String url) {
        long duration = -1;
        MediaExtractor mex = null;
        try {
            mex = new MediaExtractor();
            mex.setDataSource(url);//可以是网络路径或本地路径
            int trackCount = mex.getTrackCount();
            int index = -1;
            for (int i = 0; i < trackCount; ++i) {
                MediaFormat format = mex.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio")) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mex.selectTrack(index);
                MediaFormat format = mex.getTrackFormat(index);
                duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
            }
        } catch (Throwable ignored) {
        } finally {
            // Release runs in finally, so the native extractor is freed on both the success and
            // the failure path.
            if (mex != null) {
                mex.release();
            }
        }
        return duration;
    }

    /**
     * prepare() is synchronous, so this blocks the caller until the source is loaded; getDuration
     * already returns milliseconds.
     */
    private static long getPlayerDuration(String url) {
        long duration = -1;
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            player.prepare();
            duration = player.getDuration();
        } catch (Throwable ignored) {
        } finally {
            if (player != null) {
                player.release();
            }
        }
        return duration;
    }

    /**
     * Carries the path and play index on the player itself, because the listeners receive only the
     * MediaPlayer, and findPlayerInfo needs these values to find its slot.
     */
    private static class MediaPlayerWrapper extends MediaPlayer {
        private String dataPath;
        private int playerIndex;
    }

    /**
     * One pool slot. playing marks it busy so play2 skips it, and path and index must equal the
     * wrapper's dataPath and playerIndex for listener events to find the slot.
     */
    private static class PlayerInfo {
        boolean playing;
        String path;
        RtcCallback callback;
        MediaPlayerWrapper player;
        int index;
    }

    /**
     * Lazily created singleton that owns the pool. playCount numbers each play2 call, so events
     * from a reused player can be told apart from those of earlier plays.
     */
    private static class RecyclerPlayer {
        private int playCount;
        private List<PlayerInfo> players;
        private static RecyclerPlayer instance;

        public static RecyclerPlayer getInstance() {
            if (instance == null) {
                synchronized (RecyclerPlayer.class) {
                    if (instance == null) {
                        instance = new RecyclerPlayer();
                    }
                }
            }
            return instance;
        }

        List<PlayerInfo> getPlayerInfos() {
            if (players == null) {
                players = new ArrayList<>();
            }
            return players;
        }

        void play2(String path, boolean loop, RtcCallback callback) {
            // Pre-increment makes the first play index 1, which leaves -1 free to mark an idle
            // slot or player.
            int index = ++playCount;
            PlayerInfo info = null;
            try {
                // Reuses the first idle slot; a slot whose player was released still counts as
                // idle and gets a fresh player below.
                for (PlayerInfo node : getPlayerInfos()) {
                    if (node != null && !node.playing) {
                        info = node;
                        break;
                    }
                }
                if (info == null) {
                    info = new PlayerInfo();
                    getPlayerInfos().add(info);
                    logPlayer(String.format(Locale.getDefault(), "player index: %d, play(): create recycler player", index));
                } else {
                    logPlayer(String.format(Locale.getDefault(), "player index: %d, play(): find recycler player", index));
                }
                MediaPlayerWrapper mediaPlayer = info.player;
                // A null player means a new slot, or one emptied by releasePlayerInfo, because a
                // released MediaPlayer cannot be used again. Otherwise reset() returns the
                // finished player to the idle state that setDataSource requires.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayerWrapper();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnCompletionListener(player -> onPlayCompleted(player));
                    mediaPlayer.setOnErrorListener((player, what, extra) -> onPlayError(player, what, extra));
                    logPlayer(String.format(Locale.getDefault(), "player index: %d, play(): create system player", index));
                    info.player = mediaPlayer;
                } else {
                    mediaPlayer.reset();
                }
                // Paths starting with the 8-character "/assets/" prefix are read from the app's
                // assets, so "/assets/sound/ding.mp3" opens "sound/ding.mp3"; any other string
                // goes to setDataSource as a path or URL.
                if (path.startsWith("/assets/")) {
                    AssetManager manager = ContextUtil.getAppContext().getAssets();
                    AssetFileDescriptor assetFd = manager.openFd(path.substring(8));
                    try {
                        info.player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                    } finally {
                        // The descriptor is closed once setDataSource has used it, even when that
                        // call throws.
                        assetFd.close();
                    }
                } else {
                    info.player.setDataSource(path);
                }
                // Slot and player get the same path and index here, so findPlayerInfo can match a
                // listener's player to this slot.
                info.player.setLooping(loop);
                info.player.dataPath = path;
                info.player.playerIndex = index;
                info.index = index;
                info.path = path;
                info.playing = true;
                info.callback = callback;
                // A looping clip never fires completion, so its slot stays busy until releaseAll.
                info.player.prepare();
                info.player.start();
                logPlayer(String.format(Locale.getDefault(), "player index: %d, play(): start play audio", index));
            } catch (Throwable tr) {
                logPlayer("player index: " + index + ", play(): error->" + tr);
                releasePlayerInfo(info);
                if (callback != null) {
                    callback.onError("rtc", "player error: " + tr, -1);
                }
            }
        }

        void logPlayer(String formatStr) {
            // logging is disabled
        }

        /**
         * Stops and frees the native player, then clears the slot and drops its callback without
         * calling it, so play2 treats the slot as idle and builds it a new player. A throw
         * part-way through is only printed, and the fields after that point keep their values.
         */
        private void releasePlayerInfo(PlayerInfo info) {
            if (info != null) {
                try {
                    if (info.player != null) {
                        if (info.player.isPlaying()) {
                            info.player.stop();
                        }
                        info.player.setLooping(false);
                        info.player.reset();
                        info.player.release();
                        info.player.dataPath = null;
                        info.player.playerIndex = -1;
                    }
                    info.path = null;
                    info.index = -1;
                    info.playing = false;
                    info.callback = null;
                    info.player = null;
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }

        void releaseAll() {
            List<PlayerInfo> infos = getPlayerInfos();
            for (PlayerInfo info : infos) {
                releasePlayerInfo(info);
            }
            // Empties the pool, so the next play2 starts from a new slot. playCount is not reset,
            // so indexes keep rising.
            infos.clear();
        }

        private void onPlayCompleted(MediaPlayer player) {
            notifyPlayFinished2(player, true, 0, 0);
        }

        /**
         * Returning true marks the error as handled, so MediaPlayer does not also call the
         * completion listener, and the callback fires only once.
         */
        private boolean onPlayError(MediaPlayer player, int what, int extra) {
            notifyPlayFinished2(player, false, what, extra);
            return true;
        }

        /**
         * Clears the player's tags, calls onSuccess(null) or onError with what and extra, then
         * drops the callback and marks the slot idle. The player object stays in the slot for
         * play2 to reset and reuse.
         */
        private void notifyPlayFinished2(MediaPlayer player, boolean isComplete, int what, int extra) {
            if (player instanceof MediaPlayerWrapper) {
                PlayerInfo info = findPlayerInfo((MediaPlayerWrapper) player);
                if (info != null) {
                    if (info.player != null) {
                        info.player.dataPath = null;
                        info.player.playerIndex = -1;
                        MediaHelper.RecyclerPlayer.this.logPlayer(
                                String.format(Locale.getDefault(),
                                        "player index: %d, notifyPlayFinished(): player release", info.index));
                    }
                    if (info.callback != null) {
                        if (isComplete) {
                            info.callback.onSuccess(null);
                        } else {
                            info.callback.onError("rtc", "player error, what: " + what + ", extra: " + extra, -1);
                        }
                        info.callback = null;
                        MediaHelper.RecyclerPlayer.this.logPlayer(
                                String.format(Locale.getDefault(),
                                        "player index: %d, notifyPlayFinished(): callback release", info.index));
                    }
                    info.index = -1;
                    info.path = null;
                    info.playing = false;
                } else {
                    MediaHelper.RecyclerPlayer.this.logPlayer(
                            "notifyPlayFinished(): can't find player");
                }
            } else {
                MediaHelper.RecyclerPlayer.this.logPlayer("notifyPlayFinished(): class type error");
            }
        }

        /**
         * Matches on both path and play index, and TextUtils.equals treats two nulls as equal. For
         * example, the third play of "/assets/a.mp3" tags both slot and player with that path and
         * index 3.
         */
        private PlayerInfo findPlayerInfo(MediaPlayerWrapper player) {
            for (PlayerInfo info : getPlayerInfos()) {
                if (info == null) {
                    continue;
                }
                if (TextUtils.equals(player.dataPath, info.path) && info.index == player.playerIndex) {
                    return info;
                }
            }
            return null;
        }
    }

    public static void playMedia(String url, RtcCallback callback) {
        playUrl(url, false, callback);
    }

    public static void playUrl(String url, boolean loop, RtcCallback callback) {
        try {
            // A null or empty URL is reported as "url is empty" without touching the pool; any
            // exception from the pool is swallowed below.
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.onError("rtc", "url is empty", -1);
                }
                return;
            }
            com.rendavel.classroom.base.helper.MediaHelper.RecyclerPlayer.getInstance().play2(url, loop, callback);
        } catch (Throwable ex) {
        }
    }

    public static void stopAllMedia() {
        try {
            // releaseAll drops pending callbacks, so a caller waiting on a sound that is still
            // playing gets neither success nor error.
            com.rendavel.classroom.base.helper.MediaHelper.RecyclerPlayer.getInstance().releaseAll();
        } catch (Throwable ex) {
        }
    }

}
