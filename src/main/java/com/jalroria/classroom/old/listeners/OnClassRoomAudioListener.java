/*
 * Callback that reports a classroom audio state change as one boolean flag.
 */
package com.jalroria.classroom.old.listeners;

public interface OnClassRoomAudioListener {
  void onAudioStateChanged(boolean b);
}
