/*
 * Mutable calendar date with a one-based month, tagged as falling in the previous, current or next
 * month. It converts to and from java.util.Calendar, formats as yyyy-MM-dd, and compares and
 * hashes by year, month and day only, so dateType never affects equality.
 */
package com.jalnerix.calendar.bean

import java.text.SimpleDateFormat
import java.util.Calendar

class DateInfo(
        private var year: Int = 1900,
        private var month: Int = 1,
        private var day: Int = 1) {

    enum class DateType {
        PREV, CURRENT, NEXT
    }


    var dateType: DateType = DateType.CURRENT

    /**
     * Returns 1 if this date is after [date], -1 if it is before, 0 if both are the same day.
     */
    fun compareDate(date: DateInfo): Int {
        // Both dates are rebuilt as strings and parsed, so the comparison runs on Date values;
        // default parsing is lenient, so out-of-range parts roll over.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val d1 = format.parse("$year-$month-$day")
        val d2 = format.parse("${date.year}-${date.month}-${date.day}")
        if (d1.after(d2)) {
            return 1
        } else if (d1.before(d2)) {
            return -1
        }
        return 0
    }

    fun formatDate(): String {
        val monthStr = month.toString()
        val dayStr = day.toString()
        // Pads to two digits, e.g. 2024, 3, 7 gives 2024-03-07.
        val m = if (month < 10) "0$month" else monthStr
        val d = if (day < 10) "0$day" else dayStr
        return "$year-$m-$d"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateInfo) return false
        if (year != other.year) return false
        if (month != other.month) return false
        if (day != other.day) return false
        return true
    }

    override fun hashCode(): Int {
        var result = year.hashCode()
        result = 31 * result + month.hashCode()
        result = 31 * result + day.hashCode()
        return result
    }

    fun getYear() = year

    fun getMonth() = month

    fun getDay() = day

    fun toCalendar(): Calendar {
        // Starts from the current instant, so the time of day stays at now and shows up in
        // getTimeMillis.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        // Calendar months are zero-based, so month 1 maps to 0.
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        return calendar
    }

    /**
     * Overwrites this instance in place and returns it for chaining.
     */
    fun fromCalendar(calendar: Calendar): DateInfo {
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DATE)
        return this
    }

    fun getTimeMillis() = toCalendar().timeInMillis

    override fun toString(): String {
        return "DateInfo(year=$year, month=$month, day=$day)"
    }

}
