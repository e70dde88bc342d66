/*
 * Callbacks for a courseware problem report: submitted with its content, or dismissed.
 */
package com.jalroria.classroom.old.listeners;

public interface OnReportCourseWareProblem {
  void onReportSubmitted(String content);

  void onReportDismissed();
}
