/*
 * Result callback for a room operation: success, or failure with an error message.
 */
package com.jalroria.classroom.old.listeners;

public interface OnRoomOperationListener {
  void onSuccess();

  void onOperationFailed(
      String errMsg);
}
