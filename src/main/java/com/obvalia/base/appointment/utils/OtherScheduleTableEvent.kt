package com.obvalia.base.appointment.utils

/**
 * 他人排课事件
 */
enum class OtherScheduleTableEvent {
    // 他人排课
    kEventOtherScheduleTable
}
