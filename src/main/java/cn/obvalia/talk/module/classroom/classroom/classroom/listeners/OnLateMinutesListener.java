/*
 * Callback that receives the updated late-minutes value.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnLateMinutesListener {
  void onLateMinutesChanged(int lateMin);
}
