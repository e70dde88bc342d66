/*
 * Lists one appointment utility event kind, sent when a user is bound.
 */
package com.belrano.baselogic.constants

enum class SingleClassAppointmentUtilsEventType {
    ON_BIND //绑定用户

}
