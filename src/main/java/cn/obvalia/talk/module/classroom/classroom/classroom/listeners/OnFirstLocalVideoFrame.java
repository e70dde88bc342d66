/*
 * Callback that receives the width and height of the first local video frame.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnFirstLocalVideoFrame {

  void onFirstLocalVideoFrame(int w, int h);
}
