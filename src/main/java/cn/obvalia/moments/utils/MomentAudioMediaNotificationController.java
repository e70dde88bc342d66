/*
 * Keeps one media-style system notification in step with the shared voice player for one piece of
 * audio, identified by a play key. setMediaInfo stores the key and display details. If the player
 * is already on that key, it registers this object as a status listener. Status changes then call
 * updateNotification, which builds the notification on first use and re-arms a one-second progress
 * ticker while playing. Button taps come back through onNotificationAction and drive the player.
 * stopPlayback releases the notification and resets all stored state.
 */
package cn.obvalia.moments.utils;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.voice.MediaNotificationController;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;

import java.util.ArrayList;

final class MomentAudioMediaNotificationController implements VoicePlayer.OnStatusChangedListener {

    /** 共享的 VoicePlayer 单例。 */
    private final VoicePlayer voicePlayer = VoicePlayer.getInstance();
    /**
     * Main-thread handler that runs the progress ticker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Refreshes the shown position once a second. It stops reposting itself once the notification
     * is gone or the player has moved to another path, and updateNotification removes any pending
     * copy before posting, so at most one is queued.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (notificationController != null && isCurrentSource()) {
                updateNotification(true, false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private String playKey;
    private String artistName;
    private String albumName;
    private String titleOverride;
    private String artworkUrl;
    private int durationSeconds;
    private PendingIntent contentIntent;
    private MediaNotificationController notificationController;

    /**
     * Ignores buttons when the player has moved to a different path. PLAY registers the listener
     * again before starting, so status changes keep reaching this object.
     */
    private void onNotificationAction(MediaNotificationController.Action action, long positionMs) {
        if (!isCurrentSource()) {
            return;
        }
        switch (action) {
            case PLAY:
                voicePlayer.registerListener(playKey, this);
                voicePlayer.play(BaseApp.getApplication(), playKey);
                break;
            case PAUSE:
                voicePlayer.pausePlayback();
                break;
            case STOP:
                // Releases the notification and unregisters before stopping the player, so the
                // resulting status change no longer reaches this object.
                stopPlayback();
                voicePlayer.stop();
                break;
            case SEEK_TO:
                // Milliseconds are truncated to whole seconds; for example 65900 ms seeks to 65 s.
                voicePlayer.seekTo((int) (positionMs / 1000L));
                updateNotification(
                        voicePlayer.getStatus() == VoicePlayerStatus.kPlaying,
                        voicePlayer.getStatus() == VoicePlayerStatus.kPreparing);
                break;
        }
    }

    private boolean isCurrentSource() {
        // True only for a non-empty key equal to the player's current path; a null key gives
        // false.
        return playKey != null && !playKey.isEmpty() && playKey.equals(voicePlayer.getCurrentPath());
    }

    private void updateNotification(boolean isPlaying, boolean isLoading) {
        if (!isCurrentSource()) {
            return;
        }

        // Created on first use with a fixed id and channel. stopPlayback releases it and sets it
        // back to null, so the next update builds a fresh one.
        if (notificationController == null) {
            notificationController = new MediaNotificationController(BaseApp.getApplication(), -10001, "voice_media_playback",
                    BaseApp.getApplication().getString(R.string.t), BaseApp.getInstance().getNotificationIconRes(),
                    this::onNotificationAction);
        }

        // Uses the larger of the stored duration and the player's, so stored 90 s and player 92 s
        // give 92000 ms. Both sources count in seconds, so position and duration are only
        // second-accurate.
        long durationMillis = Math.max(durationSeconds, voicePlayer.getDurationSeconds()) * 1000L;
        long currentPositionMillis = voicePlayer.getCurrentPositionSeconds() * 1000L;

        ArrayList<MediaNotificationController.ActionSpec> actionSpecs = new ArrayList<>();
        // The first action toggles: a Pause button while playing and a Play button otherwise, each
        // with its own label and icon.
        actionSpecs.add(new MediaNotificationController.ActionSpec(
                isPlaying ? MediaNotificationController.Action.PAUSE : MediaNotificationController.Action.PLAY,
                BaseApp.getApplication().getString(isPlaying ? R.string.q : R.string.r),
                isPlaying ? R.mipmap.o : R.mipmap.p));
        actionSpecs.add(new MediaNotificationController.ActionSpec(
                MediaNotificationController.Action.STOP,
                BaseApp.getApplication().getString(R.string.s),
                R.mipmap.n));

        // The title falls back to the play key and the artist to an empty string. The flag after
        // the loading state is true only when durationMillis is positive.
        MediaNotificationController.State state = new MediaNotificationController.State(
                titleOverride == null ? playKey : titleOverride,
                artistName == null ? "" : artistName,
                albumName,
                null,
                durationMillis,
                currentPositionMillis,
                isPlaying,
                isLoading,
                durationMillis > 0,
                contentIntent,
                actionSpecs,
                artworkUrl);
        notificationController.updateState(state);

        // Cancelling before re-posting keeps repeated updates from stacking tickers; while paused
        // or loading no ticker runs.
        handler.removeCallbacks(progressUpdater);
        if (isPlaying) {
            handler.postDelayed(progressUpdater, 1000);
        }
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus voicePlayerStatus) {
        // Status changes are ignored until a notification exists. Because of this check, only
        // setMediaInfo can create the first notification.
        if (notificationController == null || !isCurrentSource()) {
            return;
        }

        switch (voicePlayerStatus) {
            case kPlaying:
                updateNotification(true, false);
                break;
            case kPause:
                updateNotification(false, false);
                break;
            case kPreparing:
                updateNotification(false, true);
                break;
            case kIdle:
                // An idle player tears everything down, as if stopped.
                stopPlayback();
                break;
        }
    }

    /**
     * Cancels the ticker, releases the notification and unregisters from the current key. It then
     * clears every media field, so isCurrentSource stays false until setMediaInfo runs again.
     */
    void stopPlayback() {
        handler.removeCallbacks(progressUpdater);
        if (notificationController != null) {
            notificationController.release();
            notificationController = null;
        }
        if (playKey != null && !playKey.isEmpty()) {
            voicePlayer.unregisterListener(playKey, this);
        }
        playKey = null;
        artistName = null;
        albumName = null;
        titleOverride = null;
        artworkUrl = null;
        durationSeconds = 0;
        contentIntent = null;
    }

    void setMediaInfo(String artistName, String albumName, String playKey, String titleOverride, int durationSeconds,
                       PendingIntent contentIntent, String artworkUrl) {
        // A null or empty key leaves the current state untouched.
        if (playKey == null || playKey.isEmpty()) {
            return;
        }

        // Switching keys drops the listener on the old key so its events no longer arrive.
        if (this.playKey != null && !this.playKey.equals(playKey)) {
            voicePlayer.unregisterListener(this.playKey, this);
        }

        this.playKey = playKey;
        this.artistName = artistName;
        this.albumName = albumName;
        // A null or empty override becomes the key itself.
        this.titleOverride = titleOverride == null || titleOverride.isEmpty() ? playKey : titleOverride;
        this.artworkUrl = artworkUrl;
        this.durationSeconds = Math.max(0, durationSeconds);
        this.contentIntent = contentIntent;
        // The listener is attached only when the player is already on this key. Otherwise the
        // update below returns early and no notification is shown.
        if (isCurrentSource()) {
            voicePlayer.registerListener(playKey, this);
        }
        updateNotification(voicePlayer.getStatus() == VoicePlayerStatus.kPlaying,
                voicePlayer.getStatus() == VoicePlayerStatus.kPreparing);
    }
}
