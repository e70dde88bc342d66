package com.jalroria.classroom.old.listeners;

/**
 * Joining a room: openDefaultVideo is called as each join starts, onJoinSuccess once it succeeds.
 */
public interface OnJoinRoom {
  void onJoinSuccess();

  void openDefaultVideo();
}
