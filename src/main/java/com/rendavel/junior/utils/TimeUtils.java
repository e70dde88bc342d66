/*
 * Turns timestamps into display text. formatDateLabel returns a pattern with one %s for the caller
 * to fill: "today" or "tomorrow" in Chinese or English, otherwise the month and day in the current
 * year, or the full date. getWeekdayName maps Calendar's day of week to localized string
 * resources.
 */
package com.rendavel.junior.utils;

import android.content.Context;

import com.rendavel.junior.home.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.TimeUtil;

import java.util.Calendar;

public class TimeUtils {
    /**
     * 格式化日期显示
     */
    public static String formatDateLabel(Long timestamp) {
        Long now = System.currentTimeMillis();
        if (TimeUtil.isSameDay(timestamp, now)) {//now and timestamp is the same day, show today
            // The %s sits before the word in English and after it in Chinese, so callers must fill
            // it through formatting, not by concatenation.
            return AndroidPlatformUtil.isChineseLanguage() ? "今天 %s" : "%s Today";

        } else if (TimeUtil.isSameDay(now + 1000 * 60 * 60 * 24, timestamp)) {
            return AndroidPlatformUtil.isChineseLanguage() ? "明天 %s" : "%s Tomorrow";

        } else if (TimeUtil.isSameYear(now, timestamp)) {//now and timestamp are in the same year, show MM-dd
            // The date text is followed by a space and the %s placeholder, left for the caller to
            // fill.
            return TimeUtil.formatTime(timestamp, "MM-dd") + " %s";

        } else {
            return TimeUtil.formatTime(timestamp, "yyyy-MM-dd") + " %s";
        }
    }


    public static String getWeekdayName(Context context, Long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this yields 0 to 6; for example,
        // Wednesday is 4, which becomes 3 and selects wednesday.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekday < 0) {
            weekday = 0;
        }

        if (0 == weekday) {
            return context.getResources().getString(R.string.sunday);
        } else if (1 == weekday) {
            return context.getResources().getString(R.string.monday);
        } else if (2 == weekday) {
            return context.getResources().getString(R.string.tuesday);
        } else if (3 == weekday) {
            return context.getResources().getString(R.string.wednesday);
        } else if (4 == weekday) {
            return context.getResources().getString(R.string.thursday);
        } else if (5 == weekday) {
            return context.getResources().getString(R.string.friday);
        } else {
            // Reached for 6 (Saturday) and for any other value the checks above did not match.
            return context.getResources().getString(R.string.saturday);
        }
    }
}
