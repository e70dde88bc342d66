package cn.obvalia.junior.appointment.model

import androidx.annotation.IntRange

/**
 * 保存小时，分钟的对象
 */

data class AppointmentDateTime(@IntRange(from = 0, to = 23) val hour: Int,
                               val minute: Int)
