package com.jalroria.classroom.old.listeners;

/**
 * Result of joining a room; one of the two methods reports the outcome.
 */
public interface OnJoinRoom {
  void onJoinSuccess();

  void onJoinFailed();
}
