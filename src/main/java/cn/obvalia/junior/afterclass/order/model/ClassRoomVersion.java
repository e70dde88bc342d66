/*
 * Integer classroom version codes: one for AI lessons, one for RTC.
 */
package cn.obvalia.junior.afterclass.order.model;

public class ClassRoomVersion {
  public static final int NEW_CLASS_ROOM_AI_VERSION = 1;  //ai课版本
  public static final int NEW_CLASS_ROOM_RTC_VERSION = 2; //rtc课版本
}
