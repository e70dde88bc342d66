/*
 * Declares a single-constant enum of classroom events.
 */
package cn.obvalia.talk.module.classroom.rtc.utils;

public enum ClassRoomEvent {

  /**
   * 教室收到了第一帧视频
   */
  ReceiveFirstFrameEvent
}
