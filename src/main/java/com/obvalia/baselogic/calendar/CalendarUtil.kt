/*
 * Adds an event, possibly repeating and with an alert reminder, to the device calendar. addEvent
 * turns the period and count into a recurrence rule and asks for calendar permission through
 * PermissionUtil. In the permission callback, handlePermissionResult makes sure a calendar exists,
 * and insertEvent then writes the event row followed by its reminder row. getOrCreateCalendarId
 * uses the first calendar the provider lists; only when there is none does it insert a local
 * calendar as a sync adapter and query again. A null activity, a false needsThirdPush, a denied
 * permission and a failed insert each end in result(false).
 */
package com.obvalia.baselogic.calendar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.permission.PermissionUtil
import java.util.TimeZone

object CalendarUtil {

    /**
     * Creates a visible, owner-level calendar in the device's current time zone and returns its
     * row id, or -1 when the provider returns no URI.
     */
    private fun insertDefaultCalendar(context: Context): Long {
        val timeZone: TimeZone = TimeZone.getDefault()
        val value = ContentValues()
        value.put(CalendarContract.Calendars.NAME, "anonymous")
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, "anonymous@calendar.example")
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "anonymous")
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "")
        value.put(CalendarContract.Calendars.VISIBLE, 1)
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "anonymous@calendar.example")
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        var calendarUri = CalendarContract.Calendars.CONTENT_URI
        // The calendar provider accepts new Calendars rows only from sync adapters, so the URI
        // carries CALLER_IS_SYNCADAPTER plus the same account name and type as the values.
        calendarUri = calendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "anonymous@calendar.example")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "anonymous")
            .build()
        val result = context.contentResolver.insert(calendarUri, value) ?: return -1
        return ContentUris.parseId(result)
    }

    /**
     * Writes one event into the calendar found by getOrCreateCalendarId, then one reminder for it;
     * returns false when the context is null, no calendar id is found, or either insert yields no
     * URI.
     */
    private fun insertEvent(
        context: Context?,
        title: String,
        content: String,
        position: String,
        timeStart: Long,
        timeEnd: Long,
        rrule: String,
        remind: Int,
    ): Boolean {
        if (context == null) return false
        val calId = getOrCreateCalendarId(context)
        if (calId < 0) return false
        val event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, content)
        event.put(CalendarContract.Events.EVENT_LOCATION, position)
        event.put(CalendarContract.Events.CALENDAR_ID, calId)
        event.put(CalendarContract.Events.DTSTART, timeStart)
        event.put(CalendarContract.Events.DTEND, timeEnd)
        event.put(CalendarContract.Events.HAS_ALARM, 1)
        event.put(CalendarContract.Events.RRULE, rrule)
        val timeZone: TimeZone = TimeZone.getDefault()
        // The provider requires EVENT_TIMEZONE on event inserts; the device's default zone is
        // used, the same one given to the default calendar.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.id)

        val addEventUri: Uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return false

        // The reminder is tied to the event through the id parsed from the URI that the event
        // insert returned.
        val eventID = ContentUris.parseId(addEventUri)
        val values = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, eventID)
        // remind is in seconds, and integer division turns it into minutes: 900 gives 15, while 59
        // gives 0, an alert at the start time.
        values.put(CalendarContract.Reminders.MINUTES, remind / 60)
        values.put(
            CalendarContract.Reminders.METHOD,
            CalendarContract.Reminders.METHOD_ALERT
        )
        // A null URI from this insert makes the call return false, although the event row written
        // above stays in the calendar.
        val uri =
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values) ?: return false
        return true
    }

    @SuppressLint("MissingPermission")
    private fun getOrCreateCalendarId(context: Context): Int {
        val id = queryCalendarId(context)
        return if (id < 0) {
            val result = insertDefaultCalendar(context)
            if (result < 0) {
                -1
            } else {
                queryCalendarId(context)
            }
        } else {
            id
        }
    }

    @SuppressLint("MissingPermission")
    private fun queryCalendarId(context: Context): Int {
        return context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            null,
            null,
            null,
            null
        )?.use {
            var calId = -1
            if (it.count > 0) {
                it.moveToFirst()
                calId = it.getInt(it.getColumnIndex(CalendarContract.Calendars._ID))
            }
            calId
        } ?: -1
    }

    /**
     * 拆分添加日历权限请求结果处理
     */
    private fun handlePermissionResult(
        activity: Activity,
        result: (Boolean) -> Unit,
        title: String,
        note: String,
        startT: Long,
        endT: Long,
        position: String,
        rule: String,
        remind: Int,
        isGranted: Boolean
    ) {
        // Only a granted permission plus a calendar id above zero reach insertEvent, which looks
        // the id up again itself; this first lookup may create the calendar.
        if (isGranted) {
            if (getOrCreateCalendarId(activity) > 0) {
                result(insertEvent(activity, title, note, position, startT, endT, rule, remind))
            } else {
                result(false)
            }
        } else {
            result(false)
        }
    }

    /**
     * @param activity 上下文
     * @param remind 单位秒
     * @param period
     * 1-每天
     * 2-每周
     * 3-每月
     * @param loopTime 重复次数
     */
    fun addEvent(
        activity: Activity?,
        title: String,
        note: String,
        position: String,
        startT: Long,
        endT: Long,
        period: Int,
        loopTime: Int,
        remind: Int,
        result: (Boolean) -> Unit
    ) {
        if (activity == null) {
            result(false)
            return
        }

        // When BaseApp reports needsThirdPush as false, the caller gets false without any
        // permission request.
        if (!BaseApp.getInstance().needsThirdPush()) {
            result(false)
            return
        }

        // 为提醒设置重复规则
        var p = ""
        // Periods other than 1, 2 or 3 leave p empty, so rule stays empty.
        when (period) {
            1 -> p = "FREQ=DAILY"
            2 -> p = "FREQ=WEEKLY"
            3 -> p = "FREQ=MONTHLY"
        }
        var rule = ""
        if (!TextUtils.isEmpty(p)) {
            // Period 2 with loopTime 5 builds WKST=SU;FREQ=WEEKLY;COUNT=5; a loopTime of 0 or
            // below omits COUNT, so the rule sets no end to the repeats.
            rule = "WKST=SU;$p"
            if (loopTime > 0) {
                rule += ";COUNT=$loopTime"
            }
        }
        // The event is written only inside this permission callback, through
        // handlePermissionResult.
        PermissionUtil.requestPermission(
            activity,
            PermissionUtil.calendarPermissions,
            HashMap()
        ) {
            handlePermissionResult(activity, result, title, note, startT, endT, position, rule, remind, it)
        }
    }
}
