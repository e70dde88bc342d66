package com.rendavel.classroom.old.listeners;

/**
 * Result of reporting a courseware problem (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnReportCourseWareProblem {
    void onReportSubmitted();

    void onReportFailed(String msg);
}
