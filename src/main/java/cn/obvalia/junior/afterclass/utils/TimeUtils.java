/*
 * Date helpers for lesson times given in milliseconds. One builds a day-label format string with a
 * %s slot for the caller to fill. The other maps a timestamp to a localized weekday name from
 * string resources.
 */
package cn.obvalia.junior.afterclass.utils;

import android.content.Context;

import cn.obvalia.junior.afterclass.R;

import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.TimeUtil;

import java.util.Calendar;

public class TimeUtils {


    /**
     * Returns a pattern, not finished text. Today and tomorrow are given in Chinese or English,
     * with the slot after or before the word. Other days give MM-dd within the current year or
     * yyyy-MM-dd in other years, each followed by " %s".
     */
    public static String formatDayLabel(Long lessonTime) {
        long nowTime = System.currentTimeMillis();
        String dayLabel = "";
        if (TimeUtil.isSameDay(lessonTime, nowTime)) {
            dayLabel =
                    AndroidPlatformUtil.isChineseLanguage() ? dayLabel + "今天 %s" : dayLabel + "%s Today";
        } else if (TimeUtil.isSameDay(nowTime + 24 * 60 * 60 * 1000, lessonTime)) {
            dayLabel = AndroidPlatformUtil.isChineseLanguage() ? dayLabel + "明天 %s" : dayLabel + "%s Tomorrow";
        } else {
            dayLabel = TimeUtil.isSameYear(nowTime, lessonTime)
                       ? (TimeUtil.formatTime(lessonTime, "MM-dd") +
                         " %s") : (TimeUtil.formatTime(lessonTime, "yyyy-MM-dd") +
                                   " %s");
        }
        return dayLabel;
    }

    public static String getWeekdayName(Context context, Long lessonTime) {
        Calendar now = Calendar.getInstance();
        // The calendar uses the default time zone, so the weekday depends on the device setting.
        now.setTimeInMillis(lessonTime);
        //从0开始
        int weekId = now.get(Calendar.DAY_OF_WEEK) - 1;

        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so weekId is 0 to 6; a Wednesday gives
        // 4 - 1 = 3.
        if (weekId < 0) {
            weekId = 0;
        }

        if (0 == weekId) {
            return context.getResources().getString(R.string.sunday);
        }

        if (1 == weekId) {
            return context.getResources().getString(R.string.monday);
        }

        if (2 == weekId) {
            return context.getResources().getString(R.string.tuesday);
        }

        if (3 == weekId) {
            return context.getResources().getString(R.string.wednesday);
        }

        if (4 == weekId) {
            return context.getResources().getString(R.string.thursday);
        }

        if (5 == weekId) {
            return context.getResources().getString(R.string.friday);
        }

        // Only weekId 6, Saturday, reaches this line.
        return context.getResources().getString(R.string.saturday);
    }
}
