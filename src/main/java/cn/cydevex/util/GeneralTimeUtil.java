/*
 * Formats timestamps against the current clock. getDatePattern picks a pattern with one %s slot
 * (today, tomorrow, this year or full date), and the formatters fill it with nothing, the HH:mm
 * time, or weekday plus time. It also maps Calendar weekdays onto resource arrays and renders
 * relative age and durations.
 */
package cn.cydevex.util;

import android.content.Context;

import com.rendavel.businesslib.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.TimeUtil;

import java.util.Calendar;
import java.util.Locale;

public class GeneralTimeUtil {

    public static String formatDate(long millis) {
        // The slot gets an empty string, so a space remains; for example, "%s Today" becomes "
        // Today".
        return String.format(getDatePattern(millis), "");
    }

    public static String formatDateTime(long millis) {
        return String.format(getDatePattern(millis), TimeUtil.formatTime(millis, "HH:mm"));
    }

    public static String formatDateTimeWithWeekday(Context context, long millis) {
        String weekday = getWeekdayName(context, TimeUtil.getDayOfWeek(millis)) + " "
                + TimeUtil.formatTime(millis, "HH:mm");
        return String.format(getDatePattern(millis), weekday);
    }

    public static int getDaysSince(long millis) {
        return TimeUtil.getDateInterval(System.currentTimeMillis(), millis).year;
    }

    public static String getRelativeTime(Context context, long millis) {
        TimeUtil.DateInterval dateInterval = TimeUtil.getDateInterval(System.currentTimeMillis(), millis);
        // Checks run from years down. Any whole year uses R.string.c with the year count, and more
        // than one month uses R.string.b with the month count. Everything else, even exactly one
        // month, uses R.string.a with 1.
        if (dateInterval.year > 0) {
            return context.getString(R.string.c, TimeUtil.getDateInterval(System.currentTimeMillis(), millis).year);
        } else if (dateInterval.month > 1) {
            return context.getString(R.string.b, TimeUtil.getDateInterval(System.currentTimeMillis(), millis).month);
        } else {
            return context.getString(R.string.a, 1);
        }
    }

    private static String getDatePattern(long millis) {
        long current = System.currentTimeMillis();

        String datePattern;
        if (TimeUtil.isSameDay(millis, current)) {
            datePattern = AndroidPlatformUtil.isChineseLanguage() ? "今天 %s" : "%s Today";
            return "" + datePattern;
        }

        final long DAY_MILL = 24 * 60 * 60 * 1000;
        // Tomorrow means millis falls on the same day as now plus 24 hours.
        if (TimeUtil.isSameDay(current + DAY_MILL, millis)) {
            datePattern = AndroidPlatformUtil.isChineseLanguage() ? "明天 %s" : "%s Tomorrow";
            return "" + datePattern;
        }

        if (TimeUtil.isSameYear(current, millis)) {
            return TimeUtil.formatTime(millis, "MM-dd") + " %s";
        }

        return TimeUtil.formatTime(millis, "yyyy-MM-dd") + " %s";
    }

    public static String getWeekdayName(Context context, int dayOfWeek) {
        String[] days = context.getResources().getStringArray(R.array.a);
        // Calendar numbers Sunday 1 to Saturday 7. Subtracting MONDAY (2) gives Monday 0 to
        // Saturday 5, and Sunday is set to 6.
        if (dayOfWeek > Calendar.SUNDAY) {
            dayOfWeek -= Calendar.MONDAY;
        } else {
            dayOfWeek = 6;
        }
        return days[dayOfWeek];
    }

    public static String getWeekdayShortName(Context context, int dayOfWeek) {
        String[] days = context.getResources().getStringArray(R.array.b);
        if (dayOfWeek > Calendar.SUNDAY) {
            dayOfWeek -= Calendar.MONDAY;
        } else {
            dayOfWeek = 6;
        }
        return days[dayOfWeek];
    }

    public static String formatDuration(Context context, int durationSeconds, int thresholdMinutes) {
        int minutes = durationSeconds / 60;
        // Example: 5400 s with threshold 60 gives 90 minutes, so "1.5" plus R.string.d; 1800 s
        // gives "30" plus R.string.e.
        if (minutes < thresholdMinutes) {
            return minutes + context.getString(R.string.e);
        }
        return String.format(Locale.getDefault(), "%.1f%s", (double) minutes / 60, context.getString(R.string.d));
    }
}
