/*
 * Turns an update time into display text through one of three string resources, chosen by whether
 * the time falls on today, yesterday or an earlier day in the device's default time zone.
 */
package com.rendavel.chat.groupannouncement.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rendavel.chat.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun formatUpdateTime(timestamp: Long): String {
    val updateDate = Calendar.getInstance().apply {
        // The timestamp is taken as seconds, so it is scaled to milliseconds; for example
        // 1700000000 becomes 1700000000000.
        timeInMillis = timestamp * 1000
    }
    val now = Calendar.getInstance()
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val timeStr = timeFormat.format(updateDate.time)

    // Today is checked before yesterday, so only one branch matches. Anything older, and any
    // future day, falls to the dated branch.
    return when {
        isSameDay(updateDate, now) -> {
            stringResource(R.string.Q, timeStr)
        }

        isYesterday(updateDate, now) -> {
            stringResource(R.string.R, timeStr)
        }

        else -> {
            // The pattern has no year, so dates from other years show only month, day and time.
            val dateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
            val dateTimeStr = dateFormat.format(updateDate.time)
            stringResource(R.string.P, dateTimeStr)
        }
    }
}

/**
 * Comparing year together with day-of-year keeps the same calendar day in different years from
 * matching.
 */
private fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
            cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
}

private fun isYesterday(cal1: Calendar, cal2: Calendar): Boolean {
    // The copy keeps now unchanged. Calendar rolls the year, so on January 1 this yields December
    // 31 of the previous year.
    val yesterday = Calendar.getInstance().apply {
        timeInMillis = cal2.timeInMillis
        add(Calendar.DAY_OF_YEAR, -1)
    }
    return isSameDay(cal1, yesterday)
}
