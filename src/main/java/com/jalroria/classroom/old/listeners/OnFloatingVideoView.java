/*
 * Receives the moved user's id and the new x and y position as floats.
 */
package com.jalroria.classroom.old.listeners;

/** 画中画视频被用户手指移动回调 */
public interface OnFloatingVideoView {
  void onFloatingViewMoved(long userId, float x, float y);
}
