/*
 * Callback that gets the width and height of the first rendered local video frame.
 */
package com.jalroria.classroom.old.listeners;

public interface OnFirstLocalVideoFrame {
  void onFirstLocalVideoFrameRendered(int width, int height);
}
