/*
 * Callbacks for photo audio playback starting and stopping.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnPhotoAudioStatusChanged {

  void onPhotoAudioStarted();
  void onPhotoAudioStopped();
}
