/*
 * Computes weekly lesson times and formats their day labels. Both week functions place a time on a
 * target weekday, then shift it by whole weeks into a Monday-to-Monday window. That window is the
 * week holding now plus an offset, or the week after when that moment falls on a Sunday or the
 * target weekday index is lower. The label functions compare a time with now to give today,
 * tomorrow or a dated string, all in the default time zone and locale.
 */
package com.obvalia.baselogic.utils;

import android.content.Context;

import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class ScheduleTimeUtils {

  /**
   * 计算下个星期对应的时间 weekDay 0是星期天；1-6是周一到周六.
   */
  public static long nextWeekdayStart(int weekDay, long endTime) {

    // These are declared outside the first try so the second stage can use them. Any exception
    // while computing them returns 0.
    long resultTime;
    long weekAythStartTime;
    long weekBythStartTime;
    try {
      long currentTime = System.currentTimeMillis();
      // endTime is in seconds; nextTime is the moment whose week picks the window.
      long nextTime = currentTime + endTime * 1000;
      boolean isNextWeek = false;

      //获取当前星期
      Date currentDate = new Date(currentTime);
      Calendar calendarCurrent = Calendar.getInstance();
      calendarCurrent.setTime(currentDate);
      // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 for Sunday through 6
      // for Saturday.
      int currentWeek = calendarCurrent.get(Calendar.DAY_OF_WEEK) - 1;

      Calendar calendar = Calendar.getInstance();
      // Moves to the target weekday inside the Monday-to-Sunday week that holds today, keeping the
      // time of day. Sunday counts as that week's last day, and from a Sunday a target of 1 goes
      // back 6 days.
      if (weekDay == 0) {
        //星期日
        calendar.add(Calendar.DATE, (7 - currentWeek) % 7);
      } else {
        if (currentWeek == 0) {
          //当前为星期天
          calendar.add(Calendar.DATE, 0 - (7 - weekDay) % 7);
        } else {
          calendar.add(Calendar.DATE, weekDay - currentWeek);
        }
      }
      // Dividing by 1000 here and multiplying back later drops the milliseconds.
      resultTime = calendar.getTime().getTime() / 1000;//结果是秒
      //获取现在的星期
      Date nextDate = new Date(nextTime);
      Calendar calendarNext = Calendar.getInstance();
      calendarNext.setTime(nextDate);
      int nextWeek = calendarNext.get(Calendar.DAY_OF_WEEK) - 1;

      //获取结果是线上的星期
      resultTime = resultTime * 1000;
      Date resultDate = new Date(resultTime);
      Calendar calendarResult = Calendar.getInstance();
      calendarResult.setTime(resultDate);
      int resultWeek = calendarResult.get(Calendar.DAY_OF_WEEK) - 1;

      // Cuts the offset time down to local midnight using the zone's offset at that time,
      // daylight saving included.
      nextTime -= (nextTime + TimeZone.getDefault().getOffset(nextTime)) % (24 * 60 * 60 * 1000);

      Date currentWeekDate = new Date(nextTime);
      Calendar currentWeekCalendar = Calendar.getInstance();
      currentWeekCalendar.setTime(currentWeekDate);
      int currentWeekDay = currentWeekCalendar.get(Calendar.DAY_OF_WEEK) - 1;
      // A Sunday steps back six days and any other day steps back to day 1, so the calendar lands
      // on that week's Monday at local midnight.
      if (currentWeekDay == 0) {
        currentWeekCalendar.add(Calendar.DATE, -6);
      } else {
        currentWeekCalendar.add(Calendar.DATE, 1 - currentWeekDay);
      }

      weekAythStartTime = currentWeekCalendar.getTime().getTime();
      currentWeekCalendar.add(Calendar.DATE, 7);
      weekBythStartTime = currentWeekCalendar.getTime().getTime();
      currentWeekCalendar.add(Calendar.DATE, 7);
      long weekCythStartTime = currentWeekCalendar.getTime().getTime();
      // Example: on a Wednesday with endTime 0 and weekDay 1, the result is this Monday at the
      // current time. resultWeek 1 is below nextWeek 3, so the window becomes next Monday to the
      // Monday after, and the loop below adds 7 days once to reach next Monday. With weekDay 5,
      // the result stays on this Friday.
      isNextWeek = nextWeek == 0 || resultWeek < nextWeek;
      if (isNextWeek) {
        weekAythStartTime = weekBythStartTime;
        weekBythStartTime = weekCythStartTime;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      return 0;
    }

    try {
      // Calendar.add keeps the wall-clock time across daylight-saving changes, so each step is one
      // calendar week rather than a fixed count of milliseconds.
      if (resultTime < weekAythStartTime) {
        //早于周期开始, 按周后推

        while (resultTime < weekAythStartTime) {
          Date addDate = new Date(resultTime);
          Calendar calendar1 = Calendar.getInstance();
          calendar1.setTime(addDate);
          calendar1.add(Calendar.DATE, 7);
          resultTime = calendar1.getTime().getTime();

          LogEx.debug("startTime:" + TimeUtil.formatDate(resultTime, "-"));
        }
        return resultTime;
      } else if (resultTime >= weekBythStartTime) {
        while (resultTime >= weekBythStartTime) {
          Date addDate = new Date(resultTime);
          Calendar calendar1 = Calendar.getInstance();
          calendar1.setTime(addDate);
          calendar1.add(Calendar.DATE, -7);
          resultTime = calendar1.getTime().getTime();

          LogEx.debug("startTime:" + TimeUtil.formatDate(resultTime, "-"));
        }
        return resultTime;

      } else {
        return resultTime;

      }
    } catch (Exception ex) {
      ex.printStackTrace();
      // A failure here returns resultTime as far as it had been shifted.
      return resultTime;
    }
  }

  /**
   * 把resultTime(秒)按整周调整到以当前时间加diffTime(秒)算出的周期内, 返回毫秒.
   */
  public static long weekdayStartWithOffset(long resultTime, long diffTime) {

    long weekAythStartTime;
    long weekBythStartTime;
    try {
      long currentTime = System.currentTimeMillis();
      // diffTime is in seconds; resultTime arrives in seconds and is returned in milliseconds.
      long nextTime = currentTime + diffTime * 1000;
      boolean isNextWeek = false;

      //获取当前星期
      Date currentDate = new Date(nextTime);
      Calendar calendarCurrent = Calendar.getInstance();
      calendarCurrent.setTime(currentDate);
      int currentWeek = calendarCurrent.get(Calendar.DAY_OF_WEEK) - 1;

      //获取结果是线上的星期
      resultTime = resultTime * 1000;
      Date resultDate = new Date(resultTime);
      Calendar calendarResult = Calendar.getInstance();
      calendarResult.setTime(resultDate);
      int resultWeek = calendarResult.get(Calendar.DAY_OF_WEEK) - 1;

      // Example: at local 10:30 the remainder is 10.5 hours, and subtracting it gives local
      // midnight.
      nextTime -= (nextTime + TimeZone.getDefault().getOffset(nextTime)) % (24 * 60 * 60 * 1000);

      Date currentWeekDate = new Date(nextTime);
      Calendar currentWeekCalendar = Calendar.getInstance();
      currentWeekCalendar.setTime(currentWeekDate);
      int currentWeekDay = currentWeekCalendar.get(Calendar.DAY_OF_WEEK) - 1;
      if (currentWeekDay == 0) {
        currentWeekCalendar.add(Calendar.DATE, -6);
      } else {
        currentWeekCalendar.add(Calendar.DATE, 1 - currentWeekDay);
      }

      weekAythStartTime = currentWeekCalendar.getTime().getTime();
      currentWeekCalendar.add(Calendar.DATE, 7);
      weekBythStartTime = currentWeekCalendar.getTime().getTime();
      currentWeekCalendar.add(Calendar.DATE, 7);
      long weekCythStartTime = currentWeekCalendar.getTime().getTime();
      // A target weekday below the offset moment's weekday, or an offset moment on a Sunday, moves
      // the window one week later.
      isNextWeek = currentWeek == 0 || resultWeek < currentWeek;
      if (isNextWeek) {
        weekAythStartTime = weekBythStartTime;
        weekBythStartTime = weekCythStartTime;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      // Returns 0 when the window cannot be computed.
      return 0;
    }

    try {
      if (resultTime < weekAythStartTime) {
        //早于周期开始, 按周后推

        while (resultTime < weekAythStartTime) {
          Date addDate = new Date(resultTime);
          Calendar calendar1 = Calendar.getInstance();
          calendar1.setTime(addDate);
          calendar1.add(Calendar.DATE, 7);
          resultTime = calendar1.getTime().getTime();

          LogEx.debug("startTime:" + TimeUtil.formatDate(resultTime, "-"));
        }
        return resultTime;
      } else if (resultTime >= weekBythStartTime) {
        while (resultTime >= weekBythStartTime) {
          Date addDate = new Date(resultTime);
          Calendar calendar1 = Calendar.getInstance();
          calendar1.setTime(addDate);
          calendar1.add(Calendar.DATE, -7);
          resultTime = calendar1.getTime().getTime();

          LogEx.debug("startTime:" + TimeUtil.formatDate(resultTime, "-"));
        }
        return resultTime;

      } else {
        return resultTime;

      }
    } catch (Exception ex) {
      ex.printStackTrace();
      return resultTime;
    }
  }

  /**
   * 返回时间戳对应的星期名称
   *
   * @param time 对应的时间戳
   */
  public static String getWeekdayName(Context context, Long time) {
    // A null time throws NullPointerException when it is unboxed here.
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(time);
    int weekdayIndex = c.get(Calendar.DAY_OF_WEEK) - 1;
    if (weekdayIndex < 0) {
      weekdayIndex = 0;
    }

    // Index 0 is Sunday, and index 6 reaches the final Saturday branch.
    if (0 == weekdayIndex) {
      return context.getResources().getString(R.string.sunday);
    } else if (1 == weekdayIndex) {
      return context.getResources().getString(R.string.monday);
    } else if (2 == weekdayIndex) {
      return context.getResources().getString(R.string.tuesday);
    } else if (3 == weekdayIndex) {
      return context.getResources().getString(R.string.wednesday);
    } else if (4 == weekdayIndex) {
      return context.getResources().getString(R.string.thursday);
    } else if (5 == weekdayIndex) {
      return context.getResources().getString(R.string.friday);
    } else {
      return context.getResources().getString(R.string.saturday);
    }
  }

  /**
   * 格式化预约日期: 今天、明天, 或带%s占位的日期
   */
  public static String formatScheduleDate(Long startTime) {


    long nowTime = System.currentTimeMillis();

    // Tomorrow means the same day as exactly 24 hours from now.
    if (TimeUtil.isSameDay(startTime, nowTime)) {
      return ContextUtil.getAppContext().getString(R.string.today);
    } else if (TimeUtil.isSameDay(nowTime + 24 * 60 * 60 * 1000, startTime)) {
      return ContextUtil.getAppContext().getString(R.string.tomorrow);
    } else {
      if (TimeUtil.isSameYear(nowTime, startTime)) {
        // The trailing ' %s' is for the caller to fill. A start in another year gets the pattern
        // with the year instead.
        return TimeUtil.formatTime(startTime, "MM-dd") + " %s";
      } else {
        return TimeUtil.formatTime(startTime, "yyyy-MM-dd") + " %s";
      }
    }
  }

  /**
   * The lesson time line's pattern: one %s that the day and time fill.
   */
  public static String timeFormat(long time) {
    return ContextUtil.getAppContext().getString(R.string.schedule_lesson_time);
  }

  /**
   * The day of a time: today, tomorrow, or its date and weekday.
   */
  public static String dayDescription(Context context, long time) {
    long nowTime = System.currentTimeMillis();
    if (TimeUtil.isSameDay(time, nowTime)) {
      return context.getString(R.string.today);
    } else if (TimeUtil.isSameDay(nowTime + 24 * 60 * 60 * 1000, time)) {
      return context.getString(R.string.tomorrow);
    }
    // Beyond tomorrow, the date shows without the year, even for another year, followed by a space
    // and the weekday name.
    return TimeUtil.formatTime(time, "MM-dd") + " " + getWeekdayName(context, time);
  }

}
