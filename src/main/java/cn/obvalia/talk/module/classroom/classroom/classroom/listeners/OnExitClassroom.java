/*
 * Callbacks for a successful room exit or an error string.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnExitClassroom {
  void onExitRoom(long roomid);
  void onExitFailed(String error);
}
