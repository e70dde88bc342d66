/*
 * Gates a fixed-appointment confirmation dialog behind a parent check, and on confirmation hands a
 * computed start time to the caller. checkAndShowAppointment shows ParentCheckDlg first only when
 * three things hold: the app is on the regular channel, the stored "open_parent_check" flag is on,
 * and no check has passed yet. A passed check sets the shared parentCheckPassed flag, so later
 * calls go straight to showAppointmentDialog. That method formats the start time as a date string
 * and a weekday-time string, highlights both inside the localized content, and fires the callback
 * only for the right button.
 */
package com.obvalia.base.appointment.helper

import android.app.Activity
import androidx.compose.runtime.internal.StabilityInferred
import cn.cydevex.ResourcesUtils
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.dialog.AppointmentAlertDialog
import com.obvalia.base.appointment.dialog.AppointmentAlertStatus
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.utils.storage.AppKeyValueStore
import java.text.SimpleDateFormat

@StabilityInferred(parameters = 0)
object FixAppointmentHelper {
    /**
     * Lives in the singleton and is never reset here, so once set it skips the parent check for
     * every later call for the life of the process.
     */
    private var parentCheckPassed = false

    private fun showAppointmentDialog(
        activity: Activity?,
        stamp: Long,
        gapStamp: Long,
        selTeacherName: String?,
        lessonName: String,
        callback: (id: Long) -> Unit
    ) {
        // A null activity drops the request silently, with no dialog and no callback.
        activity ?: return
        val startTime = ScheduleTimeUtils.weekdayStartWithOffset(stamp, gapStamp)
        // Both formats use the default locale and time zone, and "E" gives a short weekday name;
        // for example, a Monday 09:30 start gives "Mon 09:30" in English.
        val weekDayString = SimpleDateFormat("yyyy-MM-dd").format(startTime)
        val timeString = SimpleDateFormat("E HH:mm").format(startTime)

        val contentOrigin = activity.getString(R.string.fix_appointment_confirm_content, weekDayString, timeString)
        // indexOf finds only the first occurrence of the date text within the formatted content.
        val weekDaySpan = SpanUtils.applyColor(
            contentOrigin.indexOf(weekDayString),
            weekDayString.length,
            contentOrigin,
            ResourcesUtils.getColor(activity, R.color.appointment_highlight)
        )
        // Searches the already-coloured text from the first pass, so the date highlight is kept
        // while the time is coloured at its first occurrence.
        val content = SpanUtils.applyColor(
            weekDaySpan.indexOf(timeString),
            timeString.length,
            weekDaySpan,
            ResourcesUtils.getColor(activity, R.color.appointment_highlight)
        )
        val dialog = AppointmentAlertDialog(
            activity,
            title =  activity.getString(R.string.fix_appointment_confirm_title),
            content = content,
            imageUrl = selTeacherName,
            message = timeString,
            hint = lessonName,
            leftText =  activity.getString(R.string.appointment_cancel),
            rightText = activity.getString(R.string.appointment_continue),
            onStatusClick = {
                if (it == AppointmentAlertStatus.kRight) {
                    // The callback receives startTime as its argument; the left button and any
                    // other status do nothing.
                    callback(startTime)
                }
            }
        )
        dialog.show()
    }

    // A result of 0 means the parent check was passed.
    private fun onParentCheckResult(
        activity: Activity?,
        stamp: Long,
        gapStamp: Long,
        selTeacherName: String?,
        lessonName: String,
        callback: (id: Long) -> Unit,
        result: Int
    ) {
        // Any nonzero result leaves the flag unset and shows nothing, so the check is offered
        // again on the next attempt.
        if (result == 0) {
            parentCheckPassed = true
            showAppointmentDialog(activity, stamp, gapStamp, selTeacherName, lessonName, callback)
        }
    }

    fun checkAndShowAppointment(
        activity: Activity?,
        stamp: Long,
        gapStamp: Long,
        selTeacherName: String?,
        courseName: String,
        action: (id: Long) -> Unit
    ) {
        // A missing key counts as enabled.
        val openParentCheck = AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
        if (BaseApp.isRegularChannel() && openParentCheck && !parentCheckPassed) {
            // The appointment dialog is shown from inside the check's result lambda, not directly
            // here.
            ParentCheckDlg().showDialog(activity, true) {
                onParentCheckResult(
                    activity,
                    stamp,
                    gapStamp,
                    selTeacherName,
                    courseName,
                    action,
                    it
                )
            }
        } else {
            showAppointmentDialog(activity, stamp, gapStamp, selTeacherName, courseName, action)
        }
    }

}
