/*
 * Holds one entry of the appointment-setting log and turns it into display text. fromJson fills
 * the fields from one JSON row. describe picks a message from the action and roll codes.
 * describeActor picks a label from realActor, or from actorInfo, which AppointmentRecordList fills
 * in after parsing. Stamps arrive in seconds and are multiplied by 1000 before any formatting.
 */
package com.rendavel.teacher.afterclass.appointment_records

import android.content.Context
import cn.cydevex.util.GeneralTimeUtil
import com.rendavel.teacher.afterclass.R
import com.obvalia.image.MemberInfo
import com.obvalia.utils.TimeUtil
import org.json.JSONObject

class AppointmentRecord {
    /**
     * Values 1 and 2 are special labels in describeActor. Any other value is also the key used to
     * find actorInfo in the list's member map.
     */
    var realActor: Long = 0L
        private set
    /**
     * Stays null unless the owning list has a member whose id equals realActor.
     */
    var actorInfo: MemberInfo? = null
    private var roll: Long = 0L
    private var action: Int = 0
    private var createTime: Long = 0L
    private var stamp: Long = 0L

    companion object {
        fun fromJson(json: JSONObject?): AppointmentRecord {
            val record = AppointmentRecord()

            // roll becomes -1 only for a null json. A row without "roll" gives 0 from optLong,
            // which selects the weekly branch in describe.
            record.roll = json?.optLong("roll") ?: -1L
            record.realActor = json?.optLong("realactor") ?: 0L
            record.action = json?.optInt("action") ?: 0
            record.createTime = json?.optLong("ct") ?: 0
            record.stamp = json?.optLong("stamp") ?: 0

            return record
        }
    }

    /**
     * For example, action 1 with roll 1 and a stamp of 3600 seconds formats 3,600,000 ms as
     * "HH:mm" in the daily-open string.
     */
    fun describe(context: Context): String {
        when (action) {
            1 -> {
                // roll 0 means weekly, with a weekday and a time. roll 1 means daily, with the
                // time only. roll 10 means one moment, with the full date. Any other roll falls
                // through to the empty string at the end.
                when(roll) {
                    0L -> return context.getString(
                            R.string.appointment_record_open_weekly,
                            GeneralTimeUtil.getWeekdayName(context,
                                    TimeUtil.getDayOfWeek(stamp * 1000)),
                            TimeUtil.formatTime(stamp * 1000, "HH:mm"))
                    1L -> return context.getString(
                            R.string.appointment_record_open_daily,
                            TimeUtil.formatTime(stamp * 1000, "HH:mm"))
                    10L -> return context.getString(
                            R.string.appointment_record_open,
                            TimeUtil.formatTime(stamp * 1000, "yy-MM-dd HH:mm"))
                }
            }
            2 -> {
                when(roll) {
                    0L -> return context.getString(
                            R.string.appointment_record_close_weekly,
                            GeneralTimeUtil.getWeekdayName(context,
                                    TimeUtil.getDayOfWeek(stamp * 1000)),
                            TimeUtil.formatTime(stamp * 1000, "HH:mm"))
                    1L -> return context.getString(
                            R.string.appointment_record_close_daily,
                            TimeUtil.formatTime(stamp * 1000, "HH:mm"))
                    10L -> return context.getString(
                            R.string.appointment_record_close,
                            TimeUtil.formatTime(stamp * 1000, "yy-MM-dd HH:mm"))
                }
            }
            3 -> {
                // A zero stamp marks a clear-all entry. Any other stamp gives the daily clear
                // text.
                if (stamp == 0L) {
                    return context.getString(
                            R.string.appointment_record_clear_all)
                } else {
                    return context.getString(
                            R.string.appointment_record_clear_daily)
                }
            }
            // Actions 4 and 5 share one string, formatted with the full date.
            4, 5 -> {
                return context.getString(
                        R.string.appointment_record_appointment,
                        TimeUtil.formatTime(stamp * 1000, "yy-MM-dd HH:mm"))
            }
            6 -> {
                return context.getString(
                        R.string.appointment_record_cancel,
                        TimeUtil.formatTime(stamp * 1000, "yy-MM-dd HH:mm"))
            }
            else -> {
                return context.getString(
                        R.string.appointment_record_unknown)
            }
        }

        // Reached only when the action is 1 or 2 and roll is not 0, 1 or 10.
        return ""
    }

    fun formatCreateTime(): String {
        return GeneralTimeUtil.formatDateTime(createTime * 1000)
    }

    /**
     * Checked in this order: 1 is automatic, 2 is emergency, then the looked-up member name, and
     * otherwise the unknown string.
     */
    fun describeActor(context: Context): String {
        if (realActor == 1L) {
            return context.getString(
                    R.string.appointment_record_actor_auto)
        }

        if (realActor == 2L) {
            return context.getString(
                    R.string.appointment_record_actor_emergency)
        }

        if (null != actorInfo) {
            return actorInfo!!.name
        }

        return context.getString(
                R.string.appointment_record_unknown)
    }
}
