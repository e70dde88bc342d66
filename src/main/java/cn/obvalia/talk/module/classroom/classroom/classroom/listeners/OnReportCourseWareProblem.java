/*
 * Callbacks for a courseware problem report succeeding or failing with an error.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnReportCourseWareProblem
{
  void onReportSuccess();
  void onReportFailed(String error);
}
