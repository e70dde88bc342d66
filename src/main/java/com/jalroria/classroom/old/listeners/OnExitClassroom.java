/*
 * Two exit callbacks: one carries a room id, the other a text context.
 */
package com.jalroria.classroom.old.listeners;

/** 退出教室的各种原因通知 */
public interface OnExitClassroom {
  void onExitById(
      long roomId);

  void onExitByReason(String context);
}
