/*
 * Models a three-level selection tree in which each time holds its hours and each hour holds its
 * minutes. Every level carries display text and a long value. Hour and minute entries compare
 * equal by text alone.
 */
package cn.obvalia.junior.appointment.studyplan.model

class AppointmentTime(
    val text: String,
    val value: Long,
    val hourList: ArrayList<AppointmentHour>
) {
    class AppointmentHour(val text: String,
                          val value: Long,
                          val minuteList: ArrayList<AppointmentMinute>) {
        override fun equals(other: Any?): Boolean {
            return this.text == (other as AppointmentHour).text
        }
    }
    class AppointmentMinute(val text: String, val value: Long) {
        override fun equals(other: Any?): Boolean {
            return this.text == (other as AppointmentMinute).text
        }
    }
}
