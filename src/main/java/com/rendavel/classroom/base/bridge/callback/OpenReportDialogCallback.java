/*
 * Opens a report dialog for a report id within a channel id.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface OpenReportDialogCallback {
    void openReportDialog(long reportId, long channelId);
}
