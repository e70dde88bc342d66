/*
 * Date helpers for the study-plan screens. formatDayLabel builds a day-label format template, and
 * getWeekdayName turns a millisecond timestamp into a localized weekday name. The two week-mapping
 * methods place a candidate date inside the current or the following Monday-to-Sunday week. They
 * share the same steps: add a server offset in seconds to the device clock, find local Monday
 * midnight of that week, choose this week or next, then move the candidate by whole weeks with
 * Calendar until it falls inside the chosen window. Both return milliseconds, and both return 0 if
 * an exception is thrown before the candidate is set.
 */
package cn.obvalia.junior.appointment.studyplan.util;

import android.content.Context;

import cn.obvalia.junior.appointment.R;

import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 获取格式化日期展示的格式化字符串
     */
    public static String formatDayLabel(Long timestamp) {
        // The result is a template with one %s slot left for the caller to fill; only the date
        // part is resolved here.
        String result = "";
        long currentTs = System.currentTimeMillis();
        //当前日期
        if (TimeUtil.isSameDay(timestamp, currentTs)) {
            result += AndroidPlatformUtil.isChineseLanguage() ? "今天 %s" : "%s Today";
        } else if (TimeUtil.isSameDay(currentTs + 24 * 60 * 60 * 1000, timestamp)) { //明天
            // Tomorrow is detected by comparing the timestamp's day with now plus 86,400,000 ms
            // (24 × 60 × 60 × 1000).
            result += AndroidPlatformUtil.isChineseLanguage() ? "明天 %s" : "%s Tomorrow";
        } else if (TimeUtil.isSameYear(currentTs, timestamp)) {
            // A day in the current year shows month and day only, e.g. "03-05 %s"; any other year
            // falls to the full yyyy-MM-dd form below.
            result += TimeUtil.formatTime(timestamp, "MM-dd") + " %s";
        } else {
            result += TimeUtil.formatTime(timestamp, "yyyy-MM-dd") + " %s";
        }
        return result;
    }

    /**
     * 生成本周或下周中某个星期几的时间戳(毫秒)
     */
    public static long findWeekdayTimestamp(int weekday, long deltaServerSeconds) {
        // weekday uses 0 for Sunday through 6 for Saturday, as DAY_OF_WEEK minus one; the result
        // stays 0 if anything throws before the candidate is computed.
        long result = 0;
        try {
            long currentTs = System.currentTimeMillis();
            // Server time is the device clock shifted by the offset, e.g. -30 s moves it 30,000 ms
            // back; it picks the week window, while the candidate day below is built from the
            // device clock.
            long timestamp = currentTs + deltaServerSeconds * 1000;
            int startWeekDay;
            //本周
            long monday;
            //下周
            long nextMonday;
            long followingMonday;
            //是否获取本周
            boolean isThisWeek;
            Calendar calendar = Calendar.getInstance();
            // 获取当前时间
            Date date = new Date(currentTs);
            calendar.setTime(date);
            // 周日为0，周一为1
            startWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
            startWeekDay = startWeekDay - 1;
            //将计算日期定位到当前周
            calendar = Calendar.getInstance();
            // Weeks run Monday to Sunday, so Sunday (0) moves forward to the coming Sunday, or
            // stays on today if today is Sunday; on a Thursday (4) that is (7-4)%7 = 3 days ahead.
            if (0 == weekday) {
                calendar.add(Calendar.DATE, (7 - startWeekDay) % 7);
            } else {
                if (0 == startWeekDay) {
                    // On a device Sunday the requested day lies earlier in the same week: Monday
                    // (1) gives -(7-1) = -6 days; the unary minus binds before %, so the shift
                    // stays within -6..-1.
                    calendar.add(Calendar.DATE, -(7-weekday) % 7);
                } else {
                    // Any other day moves by the plain difference, e.g. Friday (5) seen on Tuesday
                    // (2) is +3 days, and Monday seen on Wednesday is -2.
                    calendar.add(Calendar.DATE, weekday - startWeekDay);
                }
            }

            // The candidate keeps the current clock time of day; the milliseconds are dropped here
            // and stay zero when multiplied back later.
            long weekdayTs = calendar.getTime().getTime() / 1000;


            date = new Date(timestamp);
            calendar = Calendar.getInstance();
            // 获取服务器当前时间
            calendar.setTime(date);
            // The server's weekday (0 for Sunday), not the device's, decides whether the target is
            // still ahead this week.
            startWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
            startWeekDay = startWeekDay - 1;

            date = new Date(weekdayTs * 1000);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            weekDay = weekDay - 1;


            //本周一零点
            calendar = Calendar.getInstance();
            // Adding the zone's raw offset, taking the remainder modulo one day and subtracting it
            // leaves local midnight; at UTC+8 (offset 28,800,000) a 10:00 local time leaves a
            // remainder of 36,000,000 ms, i.e. ten hours, which is removed.
            long currentDateTime = timestamp - (TimeZone.getDefault().getRawOffset() + timestamp) % (24 * 60 * 60 * 1000);
            date = new Date(currentDateTime);   //将当前时间转换成日期
            calendar.setTime(date);
            int currentWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
            currentWeekDay = currentWeekDay - 1;
            // Stepping back to Monday: Sunday (0) ends its week, so it goes back 6 days; Wednesday
            // (3) goes back 1-3 = -2 days.
            if (0 == currentWeekDay) {
                calendar.add(Calendar.DATE, -6);
            } else {
                calendar.add(Calendar.DATE, 1 - currentWeekDay);
            }
            // monday, nextMonday and followingMonday are midnights 7 days apart, bounding this
            // week and the next.
            monday = calendar.getTime().getTime();

            calendar.add(Calendar.DATE, 7);
            nextMonday = calendar.getTime().getTime();

            calendar.add(Calendar.DATE, 7);
            followingMonday = calendar.getTime().getTime();

            // The target stays in this week only when the server day is not Sunday and the target
            // is today or later; a Sunday target has weekDay 0, so it always goes to the next
            // window, and on a server Sunday every target does.
            isThisWeek = (0 != startWeekDay && weekDay >= startWeekDay);

            if (!isThisWeek) {
                monday = nextMonday;
                nextMonday = followingMonday;
            }

            // Example: server and device both on a Wednesday with weekday 1. The candidate is this
            // Monday and the window is next week, so the loop below adds 7 days once and returns
            // next Monday at the current clock time.
            result = weekdayTs * 1000;

            // Calendar.add on DATE keeps the local wall-clock time; whole-week steps go on until
            // the candidate lies in [monday, nextMonday), and each step is logged.
            if (result < monday) {
                while (true) {
                    if (result >= monday) {
                        break;
                    }
                    date = new Date(result);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    calendar.add(Calendar.DATE, 7);
                    result = calendar.getTime().getTime();

                    LogEx.log("startTime:" + TimeUtil.formatDate(result, "-"));
                }
            } else if (result >= nextMonday) {
                while (true) {
                    if (result < nextMonday){
                        break;
                    }

                    date = new Date(result);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    calendar.add(Calendar.DATE, -7);
                    result = calendar.getTime().getTime();

                    LogEx.log("startTime:" + TimeUtil.formatDate(result, "-"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 将给定时间戳(秒)按整周平移到本周或下周内，返回毫秒时间戳
     */
    public static long findWeekdayTimestampFromSeconds(long startTimestamp, long deltaServerSeconds) {
        // Same window logic as findWeekdayTimestamp, but the candidate is the given timestamp, and
        // both weekdays come from the server clock and the input, so the result keeps the input's
        // weekday and clock time.
        long result = 0;
        try {
            long timestamp = System.currentTimeMillis() + deltaServerSeconds * 1000;
            int startWeekDay;
            //本周
            long monday;
            //下周
            long nextMonday;
            long followingMonday;
            //是否获取本周
            boolean isThisWeek;
            Calendar calendar = Calendar.getInstance();
            // 获取当前时间
            Date date = new Date(timestamp);
            calendar.setTime(date);
            // 周日为0，周一为1
            startWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
            startWeekDay = startWeekDay - 1;

            date = new Date(startTimestamp * 1000);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Weekday of the input, 0 for Sunday.
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            weekDay = weekDay - 1;


            //本周一零点
            calendar = Calendar.getInstance();
            long currentDateTime = timestamp - (TimeZone.getDefault().getRawOffset() + timestamp) % (24 * 60 * 60 * 1000);
            date = new Date(currentDateTime);   //将当前时间转换成日期
            calendar.setTime(date);
            int currentWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
            currentWeekDay = currentWeekDay - 1;
            if (0 == currentWeekDay) {
                calendar.add(Calendar.DATE, -6);
            } else {
                calendar.add(Calendar.DATE, 1 - currentWeekDay);
            }
            monday = calendar.getTime().getTime();

            calendar.add(Calendar.DATE, 7);
            nextMonday = calendar.getTime().getTime();

            calendar.add(Calendar.DATE, 7);
            followingMonday = calendar.getTime().getTime();

            // Example: an input on a Tuesday (2) weeks back with the server on a Thursday (4).
            // Since 2 < 4 the window is next week, and the loop below adds 7 days until the input
            // reaches next week's Tuesday.
            isThisWeek = (0 != startWeekDay && weekDay >= startWeekDay);

            if (!isThisWeek) {
                monday = nextMonday;
                nextMonday = followingMonday;
            }

            // The input is in seconds; an input of 0 starts at the epoch and is walked forward one
            // week per loop pass.
            result = startTimestamp * 1000;

            if (result < monday) {
                while (true) {
                    if (result >= monday) {
                        break;
                    }
                    date = new Date(result);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    calendar.add(Calendar.DATE, 7);
                    result = calendar.getTime().getTime();

                    LogEx.log("startTime:" + TimeUtil.formatDate(result, "-"));
                }
            } else if (result >= nextMonday) {
                while (true) {
                    if (result < nextMonday){
                        break;
                    }

                    date = new Date(result);
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    calendar.add(Calendar.DATE, -7);
                    result = calendar.getTime().getTime();

                    LogEx.log("startTime:" + TimeUtil.formatDate(result, "-"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * DAY_OF_WEEK 1 (Sunday) to 7 (Saturday) in the device time zone becomes index 0..6, and the
     * final else covers 6; a null selectedDayTs throws NullPointerException when unboxed for
     * setTimeInMillis.
     */
    public static String getWeekdayName(Context context, Long selectedDayTs) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(selectedDayTs);
        int weekIndex = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekIndex < 0) {
            weekIndex = 0;
        }
        if (0 == weekIndex) {
            return context.getResources().getString(R.string.sunday);
        } else if (1 == weekIndex) {
            return context.getResources().getString(R.string.monday);
        } else if (2 == weekIndex) {
            return context.getResources().getString(R.string.tuesday);
        } else if (3 == weekIndex) {
            return context.getResources().getString(R.string.wednesday);
        } else if (4 == weekIndex) {
            return context.getResources().getString(R.string.thursday);
        } else if (5 == weekIndex) {
            return context.getResources().getString(R.string.friday);
        } else {
            return context.getResources().getString(R.string.saturday);
        }
    }
}
