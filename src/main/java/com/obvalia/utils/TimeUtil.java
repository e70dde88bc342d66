/*
 * Calendar-based helpers over epoch-millisecond times, nearly all in the device's default time
 * zone. They compute calendar intervals, start of day, whole-day and whole-minute differences, and
 * display strings. formatChatTime and formatRelativeTime pick a pattern by comparing the time's
 * year and day-of-year with now, then call formatTime, which forwards to formatTimeInZone with the
 * default zone. isSameDay compares getDayStart results, and formatDayLabel builds on isSameDay. No
 * static state is kept; each call builds its own Calendar, Time or formatter.
 */
package com.obvalia.utils;

import android.text.format.Time;

import com.rendavel.baselib.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 跟时间处理相关的函数集合
 * 
 * 
 */
public class TimeUtil {

	/**
	 * 获得两个时间之间的年、月、日间隔。
	 * 
	 * @param intervalLongLongAgo
	 *            较早的时间
	 * @param intervalShortShortAgo
	 *            较晚的时间
	 */
	public static DateInterval getDateInterval(long intervalLongLongAgo,
			long intervalShortShortAgo) {
		// Arguments in either order give the same result, because a swapped pair recurses once
		// with the earlier time first.
		if (intervalLongLongAgo > intervalShortShortAgo) {
			return getDateInterval(intervalShortShortAgo, intervalLongLongAgo);
		}

		DateInterval dateInterval = new DateInterval();
		Time timeLongLongAgo = new Time();
		timeLongLongAgo.set(intervalLongLongAgo);
		Time timeEnd = new Time();
		timeEnd.set(intervalShortShortAgo);

		// Days count from the earlier day-of-month. When the end day is smaller, days are borrowed
		// from the month before the end: Jan 20 to Mar 10 gives 28 - 20 + 10 = 18 days, and the
		// end month drops to February, so the result is 1 month 18 days.
		if (timeEnd.monthDay >= timeLongLongAgo.monthDay) {
			dateInterval.day = timeEnd.monthDay - timeLongLongAgo.monthDay;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(intervalShortShortAgo);
			// When the end day is the last day of its month, this block is skipped: day stays 0
			// and the month is not decremented.
			if (timeEnd.monthDay < calendar
					.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				calendar.add(Calendar.MONTH, -1);
				int dayDif = calendar
						.getActualMaximum(Calendar.DAY_OF_MONTH)
						- timeLongLongAgo.monthDay;
				// A start day at or past the previous month's length counts only the end day, e.g.
				// Jan 31 to Mar 15 gives dayDif -3, so 15 days.
				dateInterval.day = dayDif > 0 ? (timeEnd.monthDay + dayDif)
						: timeEnd.monthDay;
				// Time.month is 0-based, so January becomes -1 here; the year borrow below absorbs
				// it.
				--timeEnd.month;
			}
		}
		dateInterval.month = timeEnd.month - timeLongLongAgo.month;
		dateInterval.year = timeEnd.year - timeLongLongAgo.year;
		// A negative month borrows a year: Nov 2020 to Feb 2021 gives 1 - 10 = -9, so 3 months and
		// 0 years.
		if (dateInterval.month < 0) {
			dateInterval.month += 12;
			dateInterval.year -= 1;
		}

		return dateInterval;
	}

	/**
	 * 获得这天的凌晨时间
	 */
	public static long getDayStart(long millisTime) {
		return getDayStartMillis(millisTime);
	}

	/**
	 * Returns local midnight of the day holding the time; getDayStart and isSameDay depend on it.
	 */
	public static long getDayStartMillis(long millisTime) {
		// 去掉不足一秒的毫秒部分
		millisTime = TimeUnit.SECONDS.convert(millisTime, TimeUnit.MILLISECONDS);
		millisTime = TimeUnit.MILLISECONDS.convert(millisTime,
				TimeUnit.SECONDS);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millisTime);
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 获得天数差值（按毫秒数相除）。
	 * 
	 * @return 始终非负
	 */
	public static int getDaysBetween(long time1, long time2) {
		if (time2 < time1) {
			return getDaysBetween(time2, time1);
		}
		// Counts whole 24-hour spans, not calendar dates, so 23:00 to 01:00 the next day gives 0.
		return (int) ((time2 - time1) / (3600 * 24 * 1000));
	}


	/**
	 * 格式化聊天时间显示
	 * 
	 * 往年：yy-MM-dd HH:mm，今年之前的日子：MM-dd HH:mm，否则：HH:mm
	 */
	public static String formatChatTime(long time) {
		long now = System.currentTimeMillis();
		StringBuilder buf = new StringBuilder();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		int curYear = calendar.get(Calendar.YEAR);
		int curDay = calendar.get(Calendar.DAY_OF_YEAR);

		Date date = new Date();

		date.setTime(time);
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int day = calendar.get(Calendar.DAY_OF_YEAR);

		// Only earlier years get the two-digit year, and an earlier day this year gets month and
		// day. Any other case shows only hours and minutes.
		if (year < curYear) {
			buf.append(formatTime(time, "yy-MM-dd HH:mm"));
		} else if (day < curDay) {
			buf.append(formatTime(time, "MM-dd HH:mm"));

		} else {
			buf.append(formatTime(time, "HH:mm"));
		}

		return buf.toString();
	}

	/**
	 * 将时间转化为 年{分隔符}月{分隔符}日 的形式显示
	 */
	public static String formatDate(long time,String spilt) {
		StringBuilder buf = new StringBuilder();

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		buf.append(year);
		buf.append(spilt);
		buf.append(month);
		buf.append(spilt);
		buf.append(day);
		return buf.toString();
	}

	/**
	 * 格式化时间显示
	 */
	public static String formatRelativeTime(long time) {
		long now = System.currentTimeMillis();
		// Any future time returns the just-now text at once, before any calendar work.
		if (now < time)
			return "刚刚";
		StringBuilder buf = new StringBuilder();

		long diff = 0;

		Calendar calendar = Calendar.getInstance();
		Date date = new Date();

		date.setTime(time);
		calendar.setTimeInMillis(now);
		int curYear = calendar.get(Calendar.YEAR);
		int curDay = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int day = calendar.get(Calendar.DAY_OF_YEAR);

		if (year < curYear) {
			buf.append(formatTime(time, "yy-MM-dd HH:mm"));
		} else if (day < curDay) {
			buf.append(formatTime(time, "MM-dd HH:mm"));
		} else {
			diff = now - time;
			// Same-day times under an hour show whole minutes, rounded down and raised to at least
			// 1: 30 seconds gives 1, and 59 min 59 s gives 59. An hour or more shows whole hours,
			// e.g. 3 h 20 min gives 3.
			if (diff < 60 * 60 * 1000) {
				diff = diff / 1000 / 60;
				if (diff == 0) {
					diff = 1;
				}
				buf.append(diff).append("分钟前");
			} else {
				buf.append(diff / 3600 / 1000).append("小时前");
			}
		}

		return buf.toString();
	}

	/** The current time in milliseconds. */
	public static long getTimeInMillis() {
		return System.currentTimeMillis();
	}

	public static int getDayOfMonth(long time) {
		return getDayOfMonth(time, TimeZone.getDefault());
	}

	public static int getDayOfMonth(long time, TimeZone tz) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(tz);
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns Calendar's DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
	 */
	public static int getDayOfWeek(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public static int getHourOfDay(long timeMillis, TimeZone timeZone) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(timeZone);
		calendar.setTimeInMillis(timeMillis);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * The month is 0-based, with January as 0.
	 */
	public static int getMonth(long time) {
		return getMonth(time, TimeZone.getDefault());
	}

	public static int getMonth(long time, TimeZone tz) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(tz);
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.MONTH);
	}

	public static String getTimeZoneName() {
		TimeZone tz = TimeZone.getDefault();
		// The daylight-saving name is chosen when the current moment falls in daylight time.
		return tz.getDisplayName(tz.inDaylightTime(new Date()),
				TimeZone.LONG);
	}

	public static int getRawOffsetSeconds() {
		TimeZone tz = TimeZone.getDefault();
		// The raw offset excludes daylight saving; UTC+8 gives 28800.
		return tz.getRawOffset() / 1000;
	}

	public static String formatDateTime(long time) {
		return formatTime(time, "yy-MM-dd HH:mm:ss");
	}

	public static String formatTime(long time, String pattern) {
		return formatTimeInZone(time, pattern, TimeZone.getDefault());
	}

	public static String formatTimeInZone(long time, String pattern,
								   TimeZone timezone) {
		// A new formatter is built per call in the default locale, so no SimpleDateFormat instance
		// is shared between callers.
		DateFormat df = new SimpleDateFormat(pattern);
		df.setTimeZone(timezone);
		Date date = new Date();
		date.setTime(time);
		return df.format(date);
	}

	/**
	 * 获得日的标识，比如：今天，明天，12-01等
	 */
	public static String formatDayLabel(long time) {
		String label = "";

		long nowTime = System.currentTimeMillis();
		// The same date as now gets one string resource, and the date 24 hours ahead of now gets
		// another. Anything else, past days included, shows MM-dd.
		if (isSameDay(time, nowTime)) {
			label += ContextUtil.getAppContext().getString(R.string.d);
		} else if (isSameDay(nowTime + TimeUnit.DAYS.toMillis(1), time)) {
			label += ContextUtil.getAppContext().getString(R.string.e);
		} else {
			label += formatTime(time, "MM-dd");
		}

		return label;
	}

	public static boolean isSameDay(long time1, long time2) {
		// Both times are cut to local midnight, so 00:00 and 23:59 on one date match.
		return getDayStart(time1) == getDayStart(time2);
	}

	public static boolean isSameYear(long time1, long time2) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time1);
		int curYear = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(time2);
		int year = calendar.get(Calendar.YEAR);
		return curYear == year;
	}

	/**
	 * 获取分钟差<br/>
	 * time1>=time2:time1 - time2<br/>
	 * time1<time2:time2 - time1;
	 */
	public static int getMinutesBetween(long time1, long time2) {
		// Swapping keeps the result non-negative. Partial minutes are dropped, so 119 seconds
		// gives 1.
		if (time2 > time1) {
			return getMinutesBetween(time2, time1);
		}
		return (int) ((time1 - time2) / 1000 / 60);
	}

	/**
	 * Result holder for getDateInterval; its fields start at 0.
	 */
	public static class DateInterval {
		public int year;
		public int month;
		public int day;
	}
}
