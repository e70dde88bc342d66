/*
 * Callback to start level setting with a report id and a ClassCourseLevel.
 */
package com.jalroria.classroom.old.listeners;

import com.obvalia.talk.baseservice.course.ClassCourseLevel;

public interface OnStartLevelSet {
  void onStartLevelSet(long reportId, ClassCourseLevel classCourseLevel);
}
