/*
 * Lists the states the schedule screen can show. The three empty variants let the view tell
 * servicer, single-class and other owners apart when no schedule exists.
 */
package com.obvalia.base.appointment.viewmodel

import com.obvalia.base.appointment.model.ScheduleTableModel

sealed class SchedulePageState {
    object Loading : SchedulePageState()
    data class HasSchedule(val items: List<ScheduleTableModel>, val alertBeforeHours: Int) : SchedulePageState()
    data class EmptyIM(val imNotifyString: String) : SchedulePageState()
    object EmptyServicer : SchedulePageState()
    object EmptySingleClass : SchedulePageState()
}
