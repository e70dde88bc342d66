/*
 * Plays short sound effects by URL, one ExoPlayer per caller-chosen id, and reports completion or
 * failure through a callback. Public methods change the id-to-player map under the object lock and
 * hand ExoPlayer work to the main thread, passing snapshot lists so the map itself is never
 * iterated off the lock. Whether an EffectPlayer is still current depends on its identity in the
 * map. Start, end and error handling act only while the map holds that exact instance, so a
 * replaced or stopped entry cannot affect its successor. After release(), play() refuses all
 * further calls.
 */
package com.rendavel.rtc.zego;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.obvalia.log.TKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LocalEffectPlayer {
    private static final int P_ERROR = -1;
    private static final int P_SUCCESS = 0;

    /**
     * Application context, so later ExoPlayer and data-source construction does not hold on to the
     * caller's context.
     */
    private final Context appContext;

    /**
     * Main-looper handler: every ExoPlayer is built, updated and released through it or inline on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // guarded by synchronized(this)
    private final Map<Integer, EffectPlayer> players = new HashMap<>();
    /**
     * Percentage clamped at 0 from below but not from above. getVolumeRatio reads it under the
     * lock, so 150 becomes a gain of 1.5.
     */
    private int volume = 100;

    // guarded by synchronized(this)
    private boolean stopped = false;

    /**
     * Set to null by release(). End and error handlers read it under the lock through getCallback.
     */
    private PlayerCallback callback;

    LocalEffectPlayer(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Stores the new level, then reapplies it on the main thread to the players present now.
     * Players started later pick it up in startPlayer.
     */
    void setVolume(int volumePercent) {
        List<EffectPlayer> snapshot;
        synchronized (this) {
            volume = Math.max(0, volumePercent);
            snapshot = new ArrayList<>(players.values());
        }
        runOnMain(() -> updateVolume(snapshot));
    }

    /**
     * Forgets every player and releases them on the main thread without setting stopped, so play()
     * keeps working afterwards, unlike after release().
     */
    void clearPlayers() {
        List<EffectPlayer> snapshot = drainPlayers();
        runOnMain(() -> stopAllPlayers(snapshot));
    }

    /**
     * Returns P_ERROR for an unknown id and P_SUCCESS otherwise. Because the entry is removed
     * first, a start still queued for this instance skips it, and its end or error produces no
     * callback.
     */
    int stopPlayer(int id) {
        EffectPlayer player;
        synchronized (this) {
            player = players.remove(id);
        }
        if (player == null) {
            return P_ERROR;
        }
        runOnMain(() -> releasePlayer(player));
        return P_SUCCESS;
    }

    /**
     * Idempotent: only the first call does work. Posts already queued still run and release their
     * own players; a queued replacePlayer starts nothing once stopped is set.
     */
    void release() {
        List<EffectPlayer> snapshot;
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
            callback = null;
            // The snapshot is taken before the map is cleared, so the main-thread task still
            // reaches the players that were running.
            snapshot = new ArrayList<>(players.values());
            players.clear();
        }
        runOnMain(() -> releaseAllPlayers(snapshot));
    }

    synchronized int getPlayerCount() {
        return players.size();
    }

    /**
     * Rejects empty URLs and any call after release(). A second play with the same id replaces the
     * entry. The old player is released and the new one started in one main-thread task, in that
     * order.
     */
    int play(String url, int id, boolean repeat) {
        if (TextUtils.isEmpty(url)) {
            return P_ERROR;
        }

        EffectPlayer player = new EffectPlayer(id, url, repeat);
        EffectPlayer oldPlayer;
        synchronized (this) {
            if (stopped) {
                return P_ERROR;
            }
            oldPlayer = players.put(id, player);
        }
        // Always posted, even on the main thread, so play returns before any ExoPlayer is built.
        handler.post(() -> replacePlayer(oldPlayer, player));
        return P_SUCCESS;
    }

    synchronized void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs on the main thread, reached only through replacePlayer.
     */
    private void startPlayer(EffectPlayer effectPlayer) {
        synchronized (this) {
            // Skips instances that were replaced, stopped or cleared while the post was queued.
            // For example, play(a, 7, …) followed by play(b, 7, …) leaves only b in the map, so
            // a's start returns here.
            if (stopped || players.get(effectPlayer.id) != effectPlayer) {
                return;
            }
        }

        // Any failure while building or preparing goes to notifyError. If the entry is still
        // current, notifyError removes it, frees any exoPlayer already assigned and reports
        // P_ERROR.
        try {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .e(1)
                    .c(2)
                    .a();
            SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(appContext)
                    .c(Looper.getMainLooper())
                    .b(audioAttributes, false)
                    .a();
            // exoPlayer is stored before the later calls that may throw, so releaseResources can
            // still free a partly set-up player.
            effectPlayer.exoPlayer = exoPlayer;
            effectPlayer.listener = new EffectPlayerListener(effectPlayer);
            exoPlayer.m0(effectPlayer.listener);
            // The volume is read at start time, so a setVolume made after play() but before this
            // post still takes effect.
            exoPlayer.P0(getVolumeRatio());
            // With repeat, REPEAT_MODE_ONE loops the media, so completion is normally not reported
            // and the player lives until it is stopped, cleared, released or fails.
            exoPlayer.H0(effectPlayer.repeat ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                    new DefaultDataSourceFactory(appContext, "demoapp")
            ).k(Uri.parse(effectPlayer.url));
            exoPlayer.x0(mediaSource);
            exoPlayer.I();
            logMessage("start: id=" + effectPlayer.id
                    + ", repeat=" + effectPlayer.repeat
                    + ", volume=" + volume
                    + ", url=" + effectPlayer.url);
        } catch (Throwable tr) {
            notifyError(effectPlayer, P_ERROR, tr.getMessage());
        }
    }

    private synchronized float getVolumeRatio() {
        return volume / 100f;
    }

    /**
     * Bound to one EffectPlayer so that events from a replaced or removed player can be checked
     * against the map and ignored.
     */
    private class EffectPlayerListener implements Player.EventListener {
        private final EffectPlayer effectPlayer;

        EffectPlayerListener(EffectPlayer effectPlayer) {
            this.effectPlayer = effectPlayer;
        }

        @Override
        public void N(PlaybackException error) {
            // error.a becomes the errorCode handed to onPlayError.
            onPlayerError(LocalEffectPlayer.this, effectPlayer, error.a, error.getMessage());
        }

        @Override
        public void R(boolean playWhenReady, int playbackState) {
            // Only the ended state is acted on; buffering and ready transitions are ignored.
            if (playbackState == Player.STATE_ENDED) {
                onPlayerEnded(LocalEffectPlayer.this, effectPlayer);
            }
        }
    }

    private static void onPlayerEnded(LocalEffectPlayer localEffectPlayer, EffectPlayer effectPlayer) {
        localEffectPlayer.handleEnded(effectPlayer);
    }

    private static void onPlayerError(LocalEffectPlayer localEffectPlayer, EffectPlayer effectPlayer, int code, String message) {
        localEffectPlayer.notifyError(effectPlayer, code, message);
    }

    /**
     * removePlayer succeeds at most once per instance. End and error therefore cannot both report
     * the same player, and stopped or replaced players report nothing.
     */
    private void handleEnded(EffectPlayer effectPlayer) {
        if (removePlayer(effectPlayer)) {
            releaseResources(effectPlayer);
            logMessage("end: id=" + effectPlayer.id + ", url=" + effectPlayer.url);
            PlayerCallback playerCallback = getCallback();
            if (playerCallback != null) {
                playerCallback.onComplete(effectPlayer.id);
            }
        }
    }

    /**
     * Shared by start failures and playback errors, with the same once-only rule as handleEnded.
     */
    private void notifyError(EffectPlayer effectPlayer, int errorCode, String message) {
        if (removePlayer(effectPlayer)) {
            releaseResources(effectPlayer);
            logMessage("error: id=" + effectPlayer.id
                    + ", code=" + errorCode
                    + ", message=" + message
                    + ", url=" + effectPlayer.url);
            PlayerCallback playerCallback = getCallback();
            if (playerCallback != null) {
                playerCallback.onPlayError(effectPlayer.id, errorCode);
            }
        }
    }

    private synchronized PlayerCallback getCallback() {
        return callback;
    }

    /**
     * The old player is freed before the new one starts. oldPlayer may be null or never started,
     * and releaseResources tolerates both.
     */
    private void replacePlayer(EffectPlayer oldPlayer, EffectPlayer newPlayer) {
        releaseResources(oldPlayer);
        startPlayer(newPlayer);
    }

    /**
     * Runs on the main thread against a snapshot. Entries not yet started have no exoPlayer and
     * are skipped.
     */
    private void updateVolume(List<EffectPlayer> players) {
        for (EffectPlayer player : players) {
            SimpleExoPlayer exoPlayer = player.exoPlayer;
            if (exoPlayer != null) {
                exoPlayer.P0(getVolumeRatio());
            }
        }
    }

    private void stopAllPlayers(List<EffectPlayer> players) {
        for (EffectPlayer player : players) {
            releaseResources(player);
        }
    }

    private void releaseAllPlayers(List<EffectPlayer> players) {
        for (EffectPlayer player : players) {
            releaseResources(player);
        }
    }

    private void releasePlayer(EffectPlayer effectPlayer) {
        releaseResources(effectPlayer);
    }

    private void releaseResources(EffectPlayer effectPlayer) {
        // Tolerates null and already-released players. Nulling exoPlayer at the end makes any
        // repeat call a no-op.
        if (effectPlayer == null || effectPlayer.exoPlayer == null) {
            return;
        }
        if (effectPlayer.listener != null) {
            effectPlayer.exoPlayer.A0(effectPlayer.listener);
            effectPlayer.listener = null;
        }
        effectPlayer.exoPlayer.z0();
        effectPlayer.exoPlayer = null;
    }

    /**
     * Copies and empties the map in one locked step, so no player can be added or removed between
     * the copy and the clear.
     */
    private List<EffectPlayer> drainPlayers() {
        synchronized (this) {
            List<EffectPlayer> snapshot = new ArrayList<>(players.values());
            players.clear();
            return snapshot;
        }
    }

    /**
     * Compares identity, not just the id: a newer player under the same id is left in place and
     * false is returned.
     */
    private boolean removePlayer(EffectPlayer effectPlayer) {
        synchronized (this) {
            if (players.get(effectPlayer.id) != effectPlayer) {
                return false;
            }
            players.remove(effectPlayer.id);
            return true;
        }
    }

    /**
     * Runs inline when already on the main thread and posts otherwise, so unlike play() these
     * paths may finish before the caller returns.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        handler.post(runnable);
    }

    private static void logMessage(String message) {
        TKLog.logMessage("LocalEffectPlayer", String.valueOf(message));
    }

    /**
     * Per-id record. id, url and repeat are fixed, while exoPlayer and listener are set in
     * startPlayer and nulled in releaseResources.
     */
    private static class EffectPlayer {
        final int id;
        final String url;
        final boolean repeat;
        SimpleExoPlayer exoPlayer;
        Player.EventListener listener;

        EffectPlayer(int id, String url, boolean repeat) {
            this.id = id;
            this.url = url;
            this.repeat = repeat;
        }
    }

    /**
     * Receives the id given to play(). errorCode is P_ERROR for start failures and the playback
     * exception's code otherwise.
     */
    interface PlayerCallback {
        void onComplete(int id);
        void onPlayError(int id, int errorCode);
    }
}
