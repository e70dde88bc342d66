package com.obvalia.course.buy.callbacks

import com.obvalia.baselogic.appointment.OtherScheduleTableOption

/**
 * 其他跳转
 */
interface OpenScheduleTableCall {

    /**
     * 排课
     */
    fun openScheduleTable(option: OtherScheduleTableOption)

}
