/*
 * Shows one media-style notification tied to a MediaSession, and sends user input from both the
 * notification's buttons and the session's transport controls to a single Callback. The
 * constructor creates the channel (API 26 and up), registers a non-exported receiver for a
 * broadcast action unique to this notification id, and creates an active session. Each updateState
 * call writes metadata and playback state into the session, then rebuilds the notification and
 * posts it under the same id. release cancels the notification, unregisters the receiver and ends
 * the session. The released flag is shared by these steps: once set, updates and button broadcasts
 * are ignored, so the expected order is construct, update any number of times, release.
 */
package com.obvalia.baselogic.voice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;

import java.util.List;

/**
 * The media notification of a player (written from its callers: the video page, the voice and the
 * moments audio controllers): one notification with its own id and channel, a media session that
 * carries title, length and position (seekable when the length is known), and buttons whose taps,
 * like the session's play/pause/stop/seek, come back to the player through the callback.
 */
public final class MediaNotificationController {

    /**
     * Each constant's name travels in the button broadcast and is read back with valueOf. Its
     * ordinal goes into the button's request code, so the four constants use ordinals 0 to 3.
     */
    public enum Action {
        PLAY, PAUSE, STOP, SEEK_TO
    }

    /** Called with the action the user took; the position (ms) counts for SEEK_TO only. */
    public interface Callback {
        void onAction(Action action, long position);
    }

    /** One button of the notification. */
    public static final class ActionSpec {
        public final Action action;
        public final String title;
        /**
         * A drawable resource id, loaded with Icon.createWithResource when the button is built.
         */
        public final int icon;

        public ActionSpec(Action action, String title, int icon) {
            this.action = action;
            this.title = title;
            this.icon = icon;
        }
    }

    /** What the notification shows. */
    public static final class State {
        public final String mediaId;
        public final String title;
        public final String subtitle;
        public final Bitmap artwork;
        public final long durationMs;
        public final long positionMs;
        public final boolean playing;
        public final boolean buffering;
        /**
         * Only this flag decides whether ACTION_SEEK_TO is offered; durationMs is written to the
         * metadata but never checked.
         */
        public final boolean seekable;
        public final PendingIntent contentIntent;
        /**
         * Order matters: the first three buttons become the compact view. Null or empty means no
         * buttons.
         */
        public final List<ActionSpec> actions;
        public final String artworkUrl;

        public State(String mediaId, String title, String subtitle, Bitmap artwork, long durationMs,
                     long positionMs, boolean playing, boolean buffering, boolean seekable,
                     PendingIntent contentIntent, List<ActionSpec> actions, String artworkUrl) {
            this.mediaId = mediaId;
            this.title = title;
            this.subtitle = subtitle;
            this.artwork = artwork;
            this.durationMs = durationMs;
            this.positionMs = positionMs;
            this.playing = playing;
            this.buffering = buffering;
            this.seekable = seekable;
            this.contentIntent = contentIntent;
            this.actions = actions;
            this.artworkUrl = artworkUrl;
        }
    }

    /**
     * The extra key under which a button's broadcast carries Action.name().
     */
    private static final String EXTRA_ACTION = "media_action";

    private final Context context;
    private final int notificationId;
    private final String channelId;
    private final int smallIcon;
    private final Callback callback;
    /**
     * Built from the package name and notificationId, so controllers with different ids each hear
     * only their own buttons.
     */
    private final String broadcastAction;
    private final NotificationManager manager;
    private MediaSession session;
    /**
     * Set only by release; updateState and the receiver check it.
     */
    private boolean released;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String name = intent.getStringExtra(EXTRA_ACTION);
            if (name != null && !released) {
                // Buttons carry no position, so 0 is passed. The name was written by updateState
                // with Action.name(), which valueOf reverses.
                callback.onAction(Action.valueOf(name), 0);
            }
        }
    };

    public MediaNotificationController(Context context, int notificationId, String channelId,
                                       String channelName, int smallIcon, Callback callback) {
        // The application context holds the receiver registration and the session, so they do not
        // depend on the caller's activity.
        this.context = context.getApplicationContext();
        this.notificationId = notificationId;
        this.channelId = channelId;
        // 0 means "none given"; the system play icon is used then, because a notification needs a
        // small icon.
        this.smallIcon = smallIcon != 0 ? smallIcon : android.R.drawable.ic_media_play;
        this.callback = callback;
        // For example, notification id 5 gives "<package>.media_notification.5".
        this.broadcastAction = this.context.getPackageName() + ".media_notification." + notificationId;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW lets the notification be updated repeatedly without sound.
            manager.createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        IntentFilter filter = new IntentFilter(broadcastAction);
        // The export flag exists from API 33. RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
        // out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
        // The session tag is the channel id followed by the id; for example "player" and 5 give
        // "player5".
        session = new MediaSession(this.context, channelId + notificationId);
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                callback.onAction(Action.PLAY, 0);
            }

            @Override
            public void onPause() {
                callback.onAction(Action.PAUSE, 0);
            }

            @Override
            public void onStop() {
                callback.onAction(Action.STOP, 0);
            }

            @Override
            public void onSeekTo(long pos) {
                callback.onAction(Action.SEEK_TO, pos);
            }
        });
        // System media controls send commands only to an active session.
        session.setActive(true);
    }

    /** Shows the state (the first call posts the notification). */
    public void updateState(State state) {
        if (released) {
            // After release the session is null, so returning here prevents a NullPointerException
            // below.
            return;
        }
        MediaMetadata.Builder metadata = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_MEDIA_ID, state.mediaId)
                .putString(MediaMetadata.METADATA_KEY_TITLE, state.title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, state.subtitle)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, state.durationMs);
        if (state.artwork != null) {
            metadata.putBitmap(MediaMetadata.METADATA_KEY_ART, state.artwork);
        }
        if (state.artworkUrl != null) {
            metadata.putString(MediaMetadata.METADATA_KEY_ART_URI, state.artworkUrl);
        }
        session.setMetadata(metadata.build());
        // Play, pause and stop are always offered; seek only when the state says seekable.
        long actions = PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_STOP;
        if (state.seekable) {
            actions |= PlaybackState.ACTION_SEEK_TO;
        }
        // Buffering wins over playing. With buffering and playing both true, the state is
        // STATE_BUFFERING, yet the speed below is still 1 because it follows playing alone.
        int playback = state.buffering ? PlaybackState.STATE_BUFFERING
                : state.playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        // Position plus speed let the system advance the shown progress on its own: speed 1 while
        // playing, 0 otherwise.
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(actions)
                .setState(playback, state.positionMs, state.playing ? 1f : 0f)
                .build());

        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(smallIcon)
                .setContentTitle(state.title)
                .setContentText(state.subtitle)
                .setContentIntent(state.contentIntent)
                .setOngoing(state.playing)
                .setShowWhen(false)
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        if (state.artwork != null) {
            builder.setLargeIcon(state.artwork);
        }
        int count = 0;
        if (state.actions != null) {
            for (ActionSpec spec : state.actions) {
                // setPackage limits delivery to this app, which matches the non-exported receiver.
                Intent intent = new Intent(broadcastAction).setPackage(context.getPackageName())
                        .putExtra(EXTRA_ACTION, spec.action.name());
                // The request code keeps each button's PendingIntent distinct. For example, id 5
                // with PAUSE (ordinal 1) gives 41; ordinals below 8 keep different ids from
                // overlapping. FLAG_UPDATE_CURRENT refreshes the extra, and FLAG_IMMUTABLE is
                // required on newer APIs.
                PendingIntent pending = PendingIntent.getBroadcast(context,
                        notificationId * 8 + spec.action.ordinal(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(new Notification.Action.Builder(
                        Icon.createWithResource(context, spec.icon), spec.title, pending).build());
                count++;
            }
        }
        // MediaStyle's compact view takes at most three actions. Four buttons give {0,1,2}, two
        // give {0,1}, and none give an empty array.
        int[] compact = new int[Math.min(count, 3)];
        for (int i = 0; i < compact.length; i++) {
            compact[i] = i;
        }
        builder.setStyle(new Notification.MediaStyle()
                .setMediaSession(session.getSessionToken())
                .setShowActionsInCompactView(compact));
        // Reusing notificationId replaces the earlier notification instead of adding a new one.
        manager.notify(notificationId, builder.build());
    }

    /** Takes the notification away and ends the session; later updates do nothing. */
    public void release() {
        // A second release does nothing.
        if (released) {
            return;
        }
        released = true;
        manager.cancel(notificationId);
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
        session.setActive(false);
        session.release();
        // With released already true, updateState returns before it would touch the null session.
        session = null;
    }
}
