/*
 * Callback that receives a user id and the new floating video position.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnFloatingVideoView {

  void onFloatingVideoMoved(long uid, float locX, float locY);
}
