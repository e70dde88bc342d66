/*
 * A fixed set of appointment and schedule event kinds; the constants carry no values.
 */
package com.obvalia.baselogic.constants;

public enum AppointmentEventType {

  kScheduleApplySuccess,
  kClearCurrentDay, // 清空今天的安排
  kCancelAppointment, // 取消安排
  kRefreshAppointment,
  kScheduleRefresh
}
