/*
 * Callback with no arguments that signals a room state change.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnRoomStateChangeListener {
  void onRoomStateChanged();
}
