/*
 * Callback that receives a monitor message string.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnGetMonitorMessage
{
  void onMonitorMessage(String msg);
}
