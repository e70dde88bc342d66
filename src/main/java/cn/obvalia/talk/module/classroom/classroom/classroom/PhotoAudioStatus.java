/*
 * Four playback states: idle, playing, pausing and stopped.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom;

public enum PhotoAudioStatus {
  Idle,
  Playing,
  Pausing,
  Stopped,
}
