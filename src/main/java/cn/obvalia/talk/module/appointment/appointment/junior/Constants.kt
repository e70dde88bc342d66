/*
 * Holds the ARouter path used to look up the junior appointment-list fragment.
 */
package cn.obvalia.talk.module.appointment.appointment.junior

class Constants {
    companion object {
        const val kJuniorAppointmentListFragment = "/talk/appointment/list/junior/fragment"
    }
}
