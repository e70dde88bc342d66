package com.belrano.baselogic.constants;

/**
 * Event types posted around appointment and schedule changes.
 */
public enum AppointmentEventType {
  /**
   * 课表修改成功
   */
  kScheduleApplySuccess,

  /**
   * 清除当前选择的所有课表
   */
  kClearCurrentDay,

  /**
   * 清除所有选择的課表
   */
  kClearAllDays,

  /**
   * 取消预约成功
   */
  kCancelAppointment,

  /**
   * 刷新预约信息, 与 kScheduleApplySuccess 的不同点是kScheduleApplySuccess是用于ScheduleFragment和BookingDialogFragment的处理, 而kRefreshAppointment是用在预约详情APPointmentFragment的刷新
   */
  kRefreshAppointment,

  /**
   * 刷新预约时间
   */
  kScheduleRefresh,

}
