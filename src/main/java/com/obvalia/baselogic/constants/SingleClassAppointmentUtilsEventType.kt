/*
 * Holds one event type, ON_BIND, which marks an account binding event.
 */
package com.obvalia.baselogic.constants

enum class SingleClassAppointmentUtilsEventType {
    /**
     * 账号绑定事件
     */
    ON_BIND
}
