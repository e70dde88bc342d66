/*
 * Keeps one media-style notification in step with the shared VoicePlayer for a single voice clip
 * chosen by showMedia. showMedia stores the clip URL and display text. It registers this object as
 * a status listener only when the player's current path is that URL, then draws the notification.
 * onStatusChanged redraws for the preparing, playing and paused states and tears everything down
 * on idle or complete. While playing, a main-thread Runnable redraws once a second to advance the
 * position. Notification buttons come back through onNotificationAction, which drives the player,
 * and clear releases the notification and forgets the clip.
 */
package com.obvalia.baselogic.voice;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;

import java.util.ArrayList;

public final class VoiceMediaNotificationController implements VoicePlayer.OnStatusChangedListener {
    private static final Object lock = new Object();
    /**
     * Created lazily in getInstance under lock.
     */
    private static VoiceMediaNotificationController instance;

    private final VoicePlayer player = VoicePlayer.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself each second only while a notification exists, the stored URL is the one
     * loaded and the player reports kPlaying; once any check fails the chain ends by not
     * reposting.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (notificationController != null
                    && isCurrentMedia()
                    && player.getStatus() == VoicePlayerStatus.kPlaying) {
                updateNotification(true, false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private MediaNotificationController notificationController;
    private String mediaUrl;
    private String title;
    private String subtitle;
    private PendingIntent contentIntent;
    private String coverUrl;
    /**
     * Guards attach and detach so the player never sees a double register or unregister; both
     * calls are keyed by whatever mediaUrl holds at that moment.
     */
    private boolean registered;

    private VoiceMediaNotificationController() {}

    public static VoiceMediaNotificationController getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new VoiceMediaNotificationController();
            }
        }
        return instance;
    }

    private boolean isCurrentMedia() {
        // An unset or empty URL never counts as current, even if the player's path is empty too.
        return !TextUtils.isEmpty(mediaUrl) && TextUtils.equals(mediaUrl, player.getCurrentPath());
    }

    private void attachListener() {
        if (!registered) {
            player.registerListener(mediaUrl, this);
            registered = true;
        }
    }

    private void detachListener() {
        if (registered) {
            player.unregisterListener(mediaUrl, this);
            registered = false;
        }
    }

    private void startProgressUpdates() {
        // Removing first keeps at most one pending tick, so repeated calls do not stack several
        // once-a-second loops.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 1000);
    }

    private void updateNotification(boolean playing, boolean buffering) {
        // Without a stored clip nothing is drawn and no notification is created.
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }

        // Created on the first draw and kept until clear releases it.
        if (notificationController == null) {
            notificationController = new MediaNotificationController(
                    BaseApp.getApplication(),
                    -10003,
                    "voice_media_playback",
                    BaseApp.getApplication().getString(R.string.t),
                    BaseApp.getInstance().getIconRes(),
                    this::onNotificationAction);
        }

        // The player reports whole seconds, converted here to milliseconds with negatives clamped
        // to 0; a duration of -1 gives 0 ms, which also makes the durationMs > 0 flag below false.
        long durationMs = Math.max(0, player.getDurationSeconds()) * 1000L;
        long positionMs = Math.max(0, player.getCurrentPositionSeconds()) * 1000L;
        ArrayList<MediaNotificationController.ActionSpec> actionSpecs = new ArrayList<>();
        // The first action toggles, giving PAUSE with its label and icon while playing and PLAY
        // otherwise; STOP is always second.
        actionSpecs.add(new MediaNotificationController.ActionSpec(
                playing ? MediaNotificationController.Action.PAUSE : MediaNotificationController.Action.PLAY,
                BaseApp.getApplication().getString(playing ? R.string.q : R.string.r),
                playing ? R.mipmap.o : R.mipmap.p));
        actionSpecs.add(new MediaNotificationController.ActionSpec(
                MediaNotificationController.Action.STOP,
                BaseApp.getApplication().getString(R.string.s),
                R.mipmap.n));

        notificationController.updateState(new MediaNotificationController.State(
                mediaUrl,
                TextUtils.isEmpty(title) ? BaseApp.getApplication().getString(R.string.v) : title,
                subtitle,
                null,
                durationMs,
                positionMs,
                playing,
                buffering,
                durationMs > 0,
                contentIntent,
                actionSpecs,
                coverUrl));

        // Ticks continue only while this clip is playing; any other draw cancels the pending tick.
        if (playing && isCurrentMedia()) {
            startProgressUpdates();
        } else {
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * position arrives in milliseconds and is truncated to whole seconds for seekTo, so 12750 ms
     * seeks to 12.
     */
    private void onNotificationAction(MediaNotificationController.Action action, long position) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }

        switch (action) {
            case PLAY:
                // Attaching before play lets the status changes that play causes reach this
                // controller.
                attachListener();
                player.play(BaseApp.getApplication(), mediaUrl);
                break;
            case PAUSE:
                if (isCurrentMedia()) {
                    player.pausePlayback();
                }
                break;
            case SEEK_TO:
                if (isCurrentMedia()) {
                    player.seekTo((int) (position / 1000));
                    updateNotification(player.getStatus() == VoicePlayerStatus.kPlaying,
                            player.getStatus() == VoicePlayerStatus.kPreparing);
                }
                break;
            case STOP:
                // clear runs first, so this object is already unregistered and the notification
                // released when stop is issued.
                clear();
                player.stop();
                break;
        }
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        switch (status) {
            case kPreparing:
                updateNotification(false, true);
                handler.removeCallbacks(progressUpdater);
                break;
            case kPlaying:
                updateNotification(true, false);
                startProgressUpdates();
                break;
            case kPause:
                updateNotification(false, false);
                handler.removeCallbacks(progressUpdater);
                break;
            case kIdle:
            // Both end the session, releasing the notification and forgetting the stored clip.
            case kComplete:
                clear();
                break;
            default:
                break;
        }
    }

    public void clear() {
        // Detaches while mediaUrl is still set, since unregistering is keyed by it; the fields are
        // nulled only afterwards.
        handler.removeCallbacks(progressUpdater);
        detachListener();
        if (notificationController != null) {
            notificationController.release();
            notificationController = null;
        }
        mediaUrl = null;
        title = null;
        subtitle = null;
        contentIntent = null;
        coverUrl = null;
    }

    public void showMedia(String title, String subtitle, String mediaUrl, PendingIntent contentIntent, String coverUrl) {
        // An empty URL means there is nothing to show, so the current notification is cleared
        // instead.
        if (TextUtils.isEmpty(mediaUrl)) {
            clear();
            return;
        }

        // Detach before overwriting mediaUrl, because the old registration is keyed by the old
        // URL.
        if (!TextUtils.equals(this.mediaUrl, mediaUrl)) {
            detachListener();
        }
        this.mediaUrl = mediaUrl;
        // An empty title falls back to a string resource; an empty subtitle or cover becomes null.
        this.title = TextUtils.isEmpty(title) ? BaseApp.getApplication().getString(R.string.v) : title;
        this.subtitle = TextUtils.isEmpty(subtitle) ? null : subtitle;
        this.contentIntent = contentIntent;
        this.coverUrl = TextUtils.isEmpty(coverUrl) ? null : coverUrl;

        boolean currentMedia = isCurrentMedia();
        if (currentMedia) {
            attachListener();
        } else {
            detachListener();
        }

        // When another clip or nothing is loaded, the notification is drawn as idle, neither
        // playing nor buffering.
        VoicePlayerStatus status = currentMedia ? player.getStatus() : VoicePlayerStatus.kIdle;
        updateNotification(status == VoicePlayerStatus.kPlaying, status == VoicePlayerStatus.kPreparing);
    }
}
