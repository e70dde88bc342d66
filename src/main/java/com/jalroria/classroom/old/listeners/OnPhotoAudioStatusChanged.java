/*
 * Pair of argument-less callbacks signalling photo audio turning on or off.
 */
package com.jalroria.classroom.old.listeners;

public interface OnPhotoAudioStatusChanged {

  void onPhotoAudioOn();

  void onPhotoAudioOff();
}
