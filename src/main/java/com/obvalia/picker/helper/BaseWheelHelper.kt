/*
 * Holds a selectable date-time range for a wheel-based picker and applies each styling setting to
 * every WheelView in a shared list. The range fields hold year, month, day, hour and minute;
 * setDateRange stores months as 1 to 12, and updateTimeMillis converts them back to Calendar's
 * zero-based months. After every range change, updateTimeMillis recomputes three epoch-millisecond
 * bounds from those fields. Selection events reach the callback only through
 * attachSelectionListener, so setCallback has to run before that.
 */
package com.obvalia.picker.helper

import com.obvalia.picker.listener.IPicker
import com.obvalia.picker.listener.ISelectTimeCallback
import com.obvalia.picker.view.WheelView
import java.util.Calendar

abstract class BaseWheelHelper : IPicker {

    companion object

    protected var startYear = 1900
        private set
    protected var endYear = 2100
        private set
    protected var startMonth = 0
        private set
    protected var endMonth = 11
        private set
    protected var startDay = 1
        private set
    protected var endDay = 31
    protected var startHour = 1
        private set
    protected var endHour = 11
        private set
    protected var startMinute = 1
        private set
    protected var endMinute = 59
        private set

    protected var startTimeMillis: Long = 0
        private set
    protected var startDateMillis: Long = 0
        private set
    protected var endTimeMillis: Long = 0
        private set

    protected var callback: ISelectTimeCallback? = null
        private set

    /**
     * Kotlin runs initializers in declaration order, so this block has to stay below the range
     * fields it reads; the list it does not use can come after.
     */
    init {
        updateTimeMillis()
    }

    /**
     * Only views already in this list receive the style setters below, so a view added later
     * misses settings applied earlier.
     */
    protected val wheelViews = mutableListOf<WheelView>()

    /**
     * Each setter here just forwards the value to every wheel in wheelViews and does nothing when
     * the list is empty.
     */
    override fun setAlphaGradient(gradient: Boolean) {
        wheelViews.forEach {
            it.setAlphaGradient(gradient)
        }
    }

    override fun setCyclic(cyclic: Boolean) {
        wheelViews.forEach {
            it.setCyclic(cyclic)
        }
    }

    override fun setTextColorOut(textColorOut: Int) {
        wheelViews.forEach {
            it.setTextColorOut(textColorOut)
        }
    }

    override fun setTextColorCenter(textColorCenter: Int) {
        wheelViews.forEach {
            it.setTextColorCenter(textColorCenter)
        }
    }

    override fun setDividerColor(dividerColor: Int) {
        wheelViews.forEach {
            it.setDividerColor(dividerColor)
        }
    }

    override fun setDividerType(dividerType: WheelView.DividerType) {
        wheelViews.forEach {
            it.setDividerType(dividerType)
        }
    }

    override fun setLineSpacing(spacing: Float) {
        wheelViews.forEach {
            it.setLineSpacingMultiplier(spacing)
        }
    }

    override fun setTextSize(textSize: Float) {
        wheelViews.forEach {
            it.setTextSize(textSize)
        }
    }

    override fun setVisibleItemCount(itemCount: Int) {
        wheelViews.forEach {
            it.setItemsVisibleCount(itemCount)
        }
    }

    override fun setDividerWidth(width: Float) {
        wheelViews.forEach {
            it.setDividerWidth(width)
        }
    }

    /**
     * Calendar's zero-based MONTH is shifted to 1 to 12 before storing. A single bound is stored
     * only if it ends up strictly after the other bound, compared by day only: hours and minutes
     * are not compared. With two null arguments the fields stay unchanged, but the bounds are
     * still recomputed.
     */
    override fun setDateRange(start: Calendar?, end: Calendar?) {
        if (start == null && end != null) {
            val year = end[Calendar.YEAR]
            val month = end[Calendar.MONTH] + 1
            val day = end[Calendar.DAY_OF_MONTH]
            val h = end[Calendar.HOUR_OF_DAY]
            val m = end[Calendar.MINUTE]

            // With a stored start of 2000-05-10, an end of 2000-05-10 is ignored because the same
            // day is not after, while 2000-05-11 is stored along with its hour and minute.
            if (isOnOrAfter(startYear, startMonth, startDay, year, month, day)) {
                endYear = year
                endMonth = month
                endDay = day
                endHour = h
                endMinute = m
            }
        } else if (start != null && end == null) {
            val year = start[Calendar.YEAR]
            val month = start[Calendar.MONTH] + 1
            val day = start[Calendar.DAY_OF_MONTH]
            val h = start[Calendar.HOUR_OF_DAY]
            val m = start[Calendar.MINUTE]

            if (isOnOrAfter(year, month, day, endYear, endMonth, endDay)) {
                startYear = year
                startMonth = month
                startDay = day
                startHour = h
                startMinute = m
            }
        } else if (start != null && end != null) {
            // When both bounds are given they are stored as they are, with no check that start
            // comes before end.
            startYear = start[Calendar.YEAR]
            endYear = end[Calendar.YEAR]

            startMonth = start[Calendar.MONTH] + 1
            endMonth = end[Calendar.MONTH] + 1

            startDay = start[Calendar.DAY_OF_MONTH]
            endDay = end[Calendar.DAY_OF_MONTH]

            startHour = start[Calendar.HOUR_OF_DAY]
            endHour = end[Calendar.HOUR_OF_DAY]

            startMinute = start[Calendar.MINUTE]
            endMinute = end[Calendar.MINUTE]
        }

        updateTimeMillis()
    }

    fun setCallback(callback: ISelectTimeCallback?) {
        this.callback = callback
    }

    // True when (y, m, d) lies after (baseYear, baseMonth, baseDay); the same day counts as not after.
    private fun isOnOrAfter(baseYear: Int, baseMonth: Int, baseDay: Int, y: Int, m: Int, d: Int): Boolean {
        if (y >= baseYear) {
            if (y != baseYear || m >= baseMonth) {
                if (y != baseYear || m != baseMonth || d > baseDay) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Nothing is attached if the callback is still null at this point. The listener reads the
     * current callback on each selection rather than capturing it now.
     */
    fun attachSelectionListener(wheelView: WheelView?) {
        if (callback != null) {
            wheelView!!.setOnItemSelectedListener { callback!!.onTimeSelected() }
        }
    }

    /**
     * Calendar.getInstance starts from the current moment, and set leaves seconds and milliseconds
     * unchanged, so all three values carry the current seconds and milliseconds. startDateMillis
     * uses hour 0 and minute 0 of the start day.
     */
    private fun updateTimeMillis() {
        val startTimeCalendar: Calendar = Calendar.getInstance()
        startTimeCalendar.set(startYear, startMonth - 1, startDay, startHour, startMinute)
        val startDateCalendar: Calendar = Calendar.getInstance()
        startDateCalendar.set(startYear, startMonth - 1, startDay, 0, 0)
        val endCalendar: Calendar = Calendar.getInstance()
        endCalendar.set(endYear, endMonth - 1, endDay, endHour, endMinute)

        startTimeMillis = startTimeCalendar.time.time
        startDateMillis = startDateCalendar.time.time
        endTimeMillis = endCalendar.time.time
    }
}
