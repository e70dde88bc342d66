/*
 * Callback that delivers one monitor message as a plain string.
 */
package com.jalroria.classroom.old.listeners;

public interface OnGetMonitorMessage {
  void onMonitorMessage(String message);
}
