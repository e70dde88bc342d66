/*
 * Models one bookable time slot read from JSON, with helpers that turn its second-based stamp into
 * millisecond day and time values and classify its status. The manual parse and the Gson
 * SerializedName annotations map the same snake_case keys.
 */
package com.obvalia.base.appointment.model

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.obvalia.utils.TimeUtil
import org.json.JSONObject

@StabilityInferred(parameters = 0)
data class BookingSlot(
    val stamp: Long,
    @SerializedName("slot_status")
    val slotStatus: Int,
    @SerializedName("ishold")
    val isHold: Boolean,
    val occupy: Long,
    @SerializedName("lessonid")
    val lessonId: Long,
    @SerializedName("request_id")
    val requestId: Long,
    @SerializedName("booking_type")
    val bookingType: Int
) {
    companion object {
        const val BOOKING_TYPE_SINGLE = 1
        const val BOOKING_TYPE_FIXED = 2

        const val SLOT_STATUS_CLOSED = 1
        const val SLOT_STATUS_OPEN = 2

        /**
         * optLong, optInt and optBoolean yield 0 or false for missing keys, so an absent
         * request_id makes isRequested false.
         */
        fun parse(json: JSONObject): BookingSlot {
            return BookingSlot(
                stamp = json.optLong("stamp"),
                slotStatus = json.optInt("slot_status"),
                isHold = json.optBoolean("ishold"),
                occupy = json.optLong("occupy"),
                lessonId = json.optLong("lessonid"),
                requestId = json.optLong("request_id"),
                bookingType = json.optInt("booking_type")
            )
        }
    }

    fun getDayBeginning(): Long {
        // stamp is in seconds, so it is multiplied by 1000; for example, 1700000000 becomes
        // 1700000000000 milliseconds.
        return TimeUtil.getDayStartMillis(stamp * 1000)
    }

    fun reserveTime(): String {
        return TimeUtil.formatTime(stamp * 1000, "HH:mm")
    }

    fun isClosed(): Boolean {
        // Any status other than 1 or 2 makes both isClosed and isOpen false.
        return slotStatus == 1
    }

    fun isOpen(): Boolean {
        return slotStatus == 2
    }

    fun isRequested(): Boolean {
        return requestId > 0
    }

}
