package cn.obvalia.talk.module.podcast.api;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

/**
 * Reports a podcast with the reason the reporter wrote (ReportActivity). The request is the one
 * the built report screen sends for a podcast: its id goes out as "lid" to /ugc/live/user/report.
 */
public final class PodcastReportApi {

    private PodcastReportApi() {
    }

    public static void report(long podcastId, String reason, PodcastReportListener listener) {
        new HttpTaskBuilder("/ugc/live/user/report")
                .putParam("lid", podcastId)
                .putParam("reason", reason)
                .setListener(task -> {
                    if (listener == null) {
                        return;
                    }
                    if (task.result.success) {
                        listener.onReportSuccess();
                    } else {
                        listener.onReportFailed(task.result.getErrorMessage());
                    }
                })
                .build();
    }

    public interface PodcastReportListener {
        void onReportSuccess();

        void onReportFailed(String errorMsg);
    }
}
