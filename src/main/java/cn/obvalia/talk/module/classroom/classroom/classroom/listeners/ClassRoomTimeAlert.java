/*
 * Callback that receives an alert message and the remaining time.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

/**
 * 时间警告
 */
public interface ClassRoomTimeAlert {
  void onTimeAlert(String msg, long remainTime);
}
