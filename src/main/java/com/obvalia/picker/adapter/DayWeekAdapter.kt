/*
 * Supplies one wheel entry per calendar day between two millisecond timestamps. Each entry is a
 * localized month-day string followed by the weekday name, both taken from string resources.
 */
package com.obvalia.picker.adapter

import androidx.compose.runtime.internal.StabilityInferred
import com.obvalia.picker.R
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.TimeUtil

@StabilityInferred(parameters = 0)
class DayWeekAdapter(
    startMillis:Long,
    endMillis:Long,
) : WheelAdapter<String> {

    companion object{
        const val visibleCount = 8
    }

    private val monthFormats = ContextUtil.getContext().resources.getStringArray(R.array.month_day_formats)
    private val weekNames = ContextUtil.getContext().resources.getStringArray(R.array.week_names)

    private val startMillis:Long
    private val endMillis:Long
    init {
        this.startMillis = startMillis
        this.endMillis = endMillis
    }

    override fun getItemCount(): Int {
         // Counts whole 24-hour steps plus one. Equal start and end give 1 item, and a 36-hour
         // span gives 36/24 = 1, plus 1 = 2.
         return ((endMillis - startMillis) / 86400000L + 1).toInt()
    }

    override fun getItem(index: Int): String  {
        val current = startMillis + index * 86400000L
        if (index >= 0){
            val endMillisTime = current
            return  String.format(
                monthFormats[TimeUtil.getMonth(endMillisTime)],
                TimeUtil.getDayOfMonth(endMillisTime)
            ) + "(${weekNames[TimeUtil.getDayOfWeek(endMillisTime)-1]})"
        }
        return ""
    }


}
