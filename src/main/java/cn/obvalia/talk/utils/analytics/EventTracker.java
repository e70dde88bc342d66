package cn.obvalia.talk.utils.analytics;

import android.content.Context;

import com.obvalia.data.UMAnalyticsHelper;

/**
 * The older module's name for reporting a user action: the event and its label go to the app's
 * analytics.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void onEvent(Context context, String event, String label) {
        UMAnalyticsHelper.onEvent(context, event, label);
    }
}
