/*
 * Callback that reports a room error as an int code plus a message.
 */
package com.jalroria.classroom.old.listeners;

public interface OnRoomErrorListener {
  void onRoomError(int error, String errorMsg);
}
