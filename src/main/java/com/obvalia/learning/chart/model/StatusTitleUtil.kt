/*
 * Turns a start time given in epoch seconds into a status label and returns `default` when the
 * time is zero or negative. If 1 to 1800 seconds have passed and `showArranged` is false, it
 * returns the fixed in-class label. Otherwise it picks a date format. For example, 600 seconds
 * after the start the in-class label is shown, and 1801 seconds after it a date is shown.
 */
package com.obvalia.learning.chart.model

import com.obvalia.utils.TimeUtil

object StatusTitleUtil {
    fun getStatusTitle(
        showShortDate: Boolean,
        showArranged: Boolean,
        startTime: Long,
        default: String
    ): String {
        var time = default
        if (startTime > 0) {
            time =
                if (System.currentTimeMillis() / 1000 - startTime >= 1 && System.currentTimeMillis() / 1000 - startTime < 1801 && !showArranged) {
                    "上课中"
                } else {
                    val dayCount = TimeUtil.getDaysBetween(
                        System.currentTimeMillis(),
                        startTime * 1000
                    )
                    // The full year is shown only when the start falls in another calendar year
                    // and `dayCount` is above 15. Otherwise `showShortDate` chooses between
                    // month-day and month-day with hour and minute.
                    if (!TimeUtil.isSameYear(
                            System.currentTimeMillis(),
                            startTime * 1000
                        ) && dayCount > 15
                    ) {
                        TimeUtil.formatTime(startTime * 1000, "yyyy年MM月dd日")
                    } else if (showShortDate) {
                        TimeUtil.formatTime(startTime * 1000, "MM月dd日")
                    } else {
                        TimeUtil.formatTime(startTime * 1000, "MM月dd日 HH:mm")
                    }
                }
        }
        return time
    }
}
