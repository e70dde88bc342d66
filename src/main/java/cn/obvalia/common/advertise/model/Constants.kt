/*
 * Event identifier strings, exposed as compile-time constants through the companion object.
 */
package cn.obvalia.common.advertise.model

class Constants {
    companion object {
        const val CLASS_GIFT_EVENT_ID: String = "wish_gift"
        const val FINISH_CLASS_PROGRESS_EVENT_ID: String = "EndGuide"
        const val FINISH_CLASS_PROGRESS_PRACTICE_EVENT_ID: String = "practice_report"
    }
}
