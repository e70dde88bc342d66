/*
 * Shared constants: a setting key, an event id, and the log subtype code used when reporting
 * appointment-list query results.
 */
package com.obvalia.intensive_reading.model

class Constants {
    companion object {
        const val PIC_BOOK_CLASS_SHOW_TIME = "interactive_picture_book_daily_show_time"
        const val EVENT_ID_PIC_BOOK_CLASS = "Interactive_Class"
        var SUB_TYPE_9151 = 9151 //绘本预约
        var SUB_TYPE_9153 = 9153
    }
}
