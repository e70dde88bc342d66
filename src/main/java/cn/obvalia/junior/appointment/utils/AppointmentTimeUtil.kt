package cn.obvalia.junior.appointment.utils

import java.util.Calendar
import com.obvalia.talk.baseservice.course.KidDefinition

object AppointmentTimeUtil {

    // Earliest bookable time: 24 hours ahead for kid category 3, otherwise 3 hours ahead
    fun getEarliestTime(kidId: Long): Long {
        var days = if (KidDefinition.getKidCategory(kidId) == 3) {
            24
        } else {
            3
        }
        // days holds hours, not days: 24 or 3 hours converted to milliseconds and added to the
        // current time.
        return Calendar.getInstance().timeInMillis + days * 3600 * 1000
    }

    // Two weeks from now
    fun defaultExpireTime(): Long {
        // 1209600000 ms is 14 days (14 × 24 × 3600 × 1000).
        return Calendar.getInstance().timeInMillis + 1209600000L
    }
}
