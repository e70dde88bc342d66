/*
 * Callback that receives a room error code and its message.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnRoomErrorListener {
  void onRoomError(int error, String msg);
}
