/*
 * Single hook for opening the report dialog with a user id and a duration.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

public interface OpenReportDialogCallback {
    void openReportDialog(long uid, long duration);
}
