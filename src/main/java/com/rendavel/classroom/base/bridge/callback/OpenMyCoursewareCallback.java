/*
 * Opens the courseware view, passing an int show level.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface OpenMyCoursewareCallback {
    void openMyCourseware(int showLevel);
}
