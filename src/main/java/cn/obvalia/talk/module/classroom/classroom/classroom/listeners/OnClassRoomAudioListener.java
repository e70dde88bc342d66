/*
 * Callback that receives the room's new audio-closed flag.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnClassRoomAudioListener {
  void onClassRoomAudioChanged(boolean closeAudio);
}
