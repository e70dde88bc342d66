/*
 * Entry point for the podcast audio notification. A single lazily created controller, guarded by a
 * lock, receives the podcast's display details, cover URL and a tap intent that opens the podcast
 * detail screen. dismissNotification tears the controller down and drops it, so the next
 * showNotification starts a new one.
 */
package cn.obvalia.moments.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.obvalia.moments.R;
import cn.obvalia.moments.detail.PodcastDetailActivity;
import cn.obvalia.moments.model.Podcast;

import com.obvalia.account.image.InnerPhoto;

public final class MomentMediaNotificationHelper {

    /**
     * Guards creation and removal of the shared controller.
     */
    private static final Object lock = new Object();
    private static MomentAudioMediaNotificationController controller;

    public static void dismissNotification() {
        synchronized (lock) {
            if (controller != null) {
                controller.stopPlayback();
                controller = null;
            }
        }
    }

    private static MomentAudioMediaNotificationController getController() {
        synchronized (lock) {
            if (controller == null) {
                controller = new MomentAudioMediaNotificationController();
            }
            return controller;
        }
    }

    /**
     * The request code is Long.hashCode of the id (42 gives 42), so different podcasts usually get
     * separate intents. FLAG_UPDATE_CURRENT replaces the extras of an existing matching one.
     */
    public static PendingIntent createContentIntent(Context context, long podcastId) {
        Intent intent = new Intent(context, PodcastDetailActivity.class)
                .putExtra("podcastId", podcastId)
                .putExtra("showsoft", 0);
        return PendingIntent.getActivity(context.getApplicationContext(), Long.hashCode(podcastId),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Blank titles such as "  " fall through, first to a formatted string with the member name and
     * then to a fixed fallback string.
     */
    private static String getDisplayTitle(Context context, Podcast podcast) {
        String title = podcast.title();
        if (!TextUtils.isEmpty(title) && !title.trim().isEmpty()) {
            return title;
        }

        String name = podcast.memberInfo() == null ? "" : podcast.memberInfo().getName();
        if (!TextUtils.isEmpty(name) && !name.trim().isEmpty()) {
            return context.getString(R.string.H, name);
        }

        return context.getString(R.string.C);
    }

    /**
     * Same fallback chain as getDisplayTitle, but with different formatted and fallback strings.
     */
    public static String getDisplaySubtitle(Context context, Podcast podcast) {
        String title = podcast.title();
        if (!TextUtils.isEmpty(title) && !title.trim().isEmpty()) {
            return title;
        }

        String name = podcast.memberInfo() == null ? "" : podcast.memberInfo().getName();
        if (!TextUtils.isEmpty(name) && !name.trim().isEmpty()) {
            return context.getString(R.string.I, name);
        }

        return context.getString(R.string.G);
    }

    public static void showNotification(Context context, Podcast podcast, String playKey) {
        // Nothing happens without a podcast and a non-empty play key.
        if (podcast == null || playKey == null || playKey.isEmpty()) {
            return;
        }

        String name = podcast.memberInfo() == null ? "" : podcast.memberInfo().getName();
        String title = getDisplayTitle(context, podcast);
        // Cover art comes from the first photo's origin URL, or null when there are no photos.
        String artUrl = podcast.photos() == null || podcast.photos().isEmpty() ? null
                : ((InnerPhoto) podcast.photos().get(0)).getOrigin();

        getController().setMediaInfo(title, name,
                playKey, "moments:audio:" + podcast.podcastId(), podcast.audioDuration(),
                createContentIntent(context, podcast.podcastId()), artUrl);
    }
}
