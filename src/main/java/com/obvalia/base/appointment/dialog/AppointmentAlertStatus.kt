package com.obvalia.base.appointment.dialog

/**
 * Identifies which AppointmentAlertDialog button was tapped, passed to onStatusClick after
 * dismissal.
 */
enum class AppointmentAlertStatus {
    kLeft,
    kRight
}
