/*
 * Wraps the user report request in one static call. The outcome reaches a listener of this
 * package's own interface, so callers never touch the report operation's callback type.
 */
package cn.obvalia.talk.module.profile.api;

import com.obvalia.report.operation.ReportOperation;

/**
 * Reports a user with the reason the reporter wrote (ReportActivity), through the built report
 * request (ReportOperation.reportUser, /ugc/user/report).
 */
public final class ProfileReportApi {

    private ProfileReportApi() {
    }

    /**
     * The listener may be null. The report is still sent, and both outcomes are then dropped.
     */
    public static void report(long uid, String reason, ProfileReportListener listener) {
        ReportOperation.reportUser(null, uid, reason, new ReportOperation.OnReportUserResult() {
            @Override
            public void onReportSuccess() {
                if (listener != null) {
                    listener.onReportSuccess();
                }
            }

            @Override
            public void onReportFailure(String s) {
                // The failure text from the report operation is passed on as it stands.
                if (listener != null) {
                    listener.onReportFailed(s);
                }
            }
        });
    }

    public interface ProfileReportListener {
        void onReportSuccess();

        void onReportFailed(String errorMsg);
    }
}
