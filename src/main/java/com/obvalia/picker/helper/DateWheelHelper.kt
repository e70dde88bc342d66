package com.obvalia.picker.helper

import android.view.View
import com.obvalia.picker.R
import com.obvalia.picker.adapter.NumericWheelAdapter
import com.obvalia.picker.view.WheelView
import java.util.Calendar

/**
 * The date counterpart of TimeWheelHelper: year, month and day wheels within the range that
 * setDateRange set. The months of the range's first and last year and the days of its first and
 * last month are cut to the range; a change of year or month rebuilds the wheels after it and keeps
 * the chosen month and day where they are still offered.
 */
class DateWheelHelper : BaseWheelHelper() {
    private lateinit var yearWheel: WheelView
    private lateinit var monthWheel: WheelView
    private lateinit var dayWheel: WheelView

    private fun toTwoDigits(value: Int): String = if (value < 10) "0$value" else "$value"

    private fun selectedValue(wheel: WheelView): Int = wheel.adapter.getItem(wheel.currentItem) as Int

    /**
     * Shows the range's years with the given date selected (month as Calendar's, from 0). The
     * months of the range are kept from 1, and before setDateRange they are Calendar's 0 to 11,
     * so the month list is held within 1 to 12.
     */
    fun setSelectedDate(view: View, year: Int, month: Int, day: Int, animated: Boolean) {
        yearWheel = view.findViewById(R.id.b)!!
        monthWheel = view.findViewById(R.id.d)!!
        dayWheel = view.findViewById(R.id.e)!!
        wheelViews.add(yearWheel)
        wheelViews.add(monthWheel)
        wheelViews.add(dayWheel)

        yearWheel.setAdapter(NumericWheelAdapter(startYear, endYear))
        yearWheel.setCurrentItem(year - startYear)
        setMonths(month + 1)
        setDays(day)

        yearWheel.setOnItemSelectedListener(fun(_) {
            setMonths(selectedValue(monthWheel))
            setDays(selectedValue(dayWheel))
            callback?.onTimeSelected()
        })
        monthWheel.setOnItemSelectedListener(fun(_) {
            setDays(selectedValue(dayWheel))
            callback?.onTimeSelected()
        })
        dayWheel.setOnItemSelectedListener(fun(_) {
            callback?.onTimeSelected()
        })
    }

    private fun setMonths(month: Int) {
        val year = selectedValue(yearWheel)
        val first = if (year == startYear) startMonth.coerceIn(1, 12) else 1
        val last = if (year == endYear) endMonth.coerceIn(first, 12) else 12
        monthWheel.setAdapter(NumericWheelAdapter(first, last))
        monthWheel.setCurrentItem(month.coerceIn(first, last) - first)
    }

    private fun setDays(day: Int) {
        val year = selectedValue(yearWheel)
        val month = selectedValue(monthWheel)
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, 1)
        var last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        var first = 1
        if (year == startYear && month == startMonth) {
            first = startDay.coerceIn(1, last)
        }
        if (year == endYear && month == endMonth) {
            last = endDay.coerceIn(first, last)
        }
        dayWheel.setAdapter(NumericWheelAdapter(first, last))
        dayWheel.setCurrentItem(day.coerceIn(first, last) - first)
    }

    /**
     * The chosen day as "yyyy-MM-dd HH:mm" (at 00:00), the form that DateTimeDialog parses.
     */
    fun getFormattedDate(): String {
        return "${selectedValue(yearWheel)}-${toTwoDigits(selectedValue(monthWheel))}-" +
                "${toTwoDigits(selectedValue(dayWheel))} 00:00"
    }
}
