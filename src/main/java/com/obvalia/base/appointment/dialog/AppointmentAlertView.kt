package com.obvalia.base.appointment.dialog

/**
 * Tags which TextView AppointmentAlertDialog hands to viewCallback: the content view or the tips
 * view.
 */
enum class AppointmentAlertView {
    kContentView,
    kTipsView
}
