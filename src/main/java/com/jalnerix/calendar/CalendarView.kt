package com.jalnerix.calendar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import com.jalnerix.calendar.bean.DateInfo
import java.util.Calendar

/**
 * The calendar's single-date view (the library's view class, which the tree lacks; written from
 * the time picker's calls): the weeks from the first to the last day of the range, seven days a
 * row; a day inside the range can be chosen, and choosing one tells the listener.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GridLayout(context, attrs) {

    private var onSingleDateSelected: ((View, DateInfo) -> Unit)? = null
    private var selected: DateInfo? = null

    init {
        columnCount = 7
    }

    fun setOnSingleDateSelectedListener(listener: (View, DateInfo) -> Unit) {
        onSingleDateSelected = listener
    }

    /** Shows the days from [min] to [max] (times in milliseconds), with [selected]'s day chosen. */
    fun setDateRange(min: Long, max: Long, selected: Long) {
        removeAllViews()
        this.selected = DateInfo().fromCalendar(calendarAt(selected))
        val first = DateInfo().fromCalendar(calendarAt(min))
        val last = DateInfo().fromCalendar(calendarAt(max))
        val day = calendarAt(min)
        // rows start on Sunday, as the week title does
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK))
        while (DateInfo().fromCalendar(day).compareDate(last) <= 0 || day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            val date = DateInfo().fromCalendar(day)
            val inRange = date.compareDate(first) >= 0 && date.compareDate(last) <= 0
            addView(TextView(context).apply {
                text = date.getDay().toString()
                gravity = Gravity.CENTER
                minHeight = (40 * resources.displayMetrics.density).toInt()
                isEnabled = inRange
                tag = date
                setOnClickListener { choose(it, date) }
            }, LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f)).apply { width = 0 })
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        showSelection()
    }

    private fun choose(view: View, date: DateInfo) {
        selected = date
        showSelection()
        onSingleDateSelected?.invoke(view, date)
    }

    private fun showSelection() {
        for (i in 0 until childCount) {
            val cell = getChildAt(i) as TextView
            val chosen = cell.tag == selected
            cell.setBackgroundColor(if (chosen) Color.parseColor("#FF1E6FD9") else Color.TRANSPARENT)
            cell.setTextColor(
                when {
                    chosen -> Color.WHITE
                    cell.isEnabled -> Color.parseColor("#FF222222")
                    else -> Color.parseColor("#FFBBBBBB")
                }
            )
        }
    }

    private fun calendarAt(millis: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return calendar
    }
}
