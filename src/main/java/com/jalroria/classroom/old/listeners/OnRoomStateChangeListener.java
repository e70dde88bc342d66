/*
 * Argument-less callback signalling a room state change, with no detail about the new state.
 */
package com.jalroria.classroom.old.listeners;

public interface OnRoomStateChangeListener {
  void onRoomStateChanged();
}
