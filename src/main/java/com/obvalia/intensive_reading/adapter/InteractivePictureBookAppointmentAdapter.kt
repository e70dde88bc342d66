/*
 * Binds a list of picture-book appointments into RecyclerView rows that all come from one layout.
 * Each row becomes either a summary entry or an appointment card with a time label, a status, an
 * action button and an optional more menu. updateData swaps the list together with two
 * second-based windows that pick the button style and decide whether a tap enters the classroom.
 * setTotals feeds the lesson and minute totals that summary rows display. Taps request permission
 * before routing into the classroom, cancel a booking and ask the activity to reload, open the
 * schedule list, or fetch a lesson intro dialog.
 */
package com.obvalia.intensive_reading.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCEditSheet

import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.intensive_reading.InteractivePictureBookHomepageActivity
import com.obvalia.intensive_reading.InteractivePictureBookScheduleListActivity
import com.obvalia.intensive_reading.R
import com.obvalia.intensive_reading.dialog.AppointmentLessonIntroDlg
import com.obvalia.intensive_reading.model.InteractivePictureBookAppointment
import com.obvalia.intensive_reading.operation.InteractionPictureBookReserveOperation
import com.obvalia.intensive_reading.utils.PermissionDialogHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.AnimationView
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.PlaySoundUtil
import com.obvalia.utils.TimeUtil

import java.util.Calendar

@StabilityInferred(parameters = 0)
class InteractivePictureBookAppointmentAdapter(private val activity: InteractivePictureBookHomepageActivity, appointments: ArrayList<InteractivePictureBookAppointment>) : RecyclerView.Adapter<AppointmentViewHolder>() {

    /**
     * The constructor list is copied, so later changes to the caller's list do not reach the
     * adapter, and removals after a cancel touch only this copy.
     */
    private var appointments: ArrayList<InteractivePictureBookAppointment> = ArrayList(appointments)
    /**
     * Both windows are seconds compared against each appointment's mLeftSeconds;
     * enterWindowSeconds is also divided by 60 for the minutes shown in text, so 600 shows as 10.
     */
    private var reserveWindowSeconds = 0
    private var enterWindowSeconds = 0
    /**
     * Read only when a summary row is bound.
     */
    private var totalLessons = 0
    private var totalMinutes = 0

    fun updateData(
        dataList: ArrayList<InteractivePictureBookAppointment>,
        reserveWindow: Int,
        enterWindow: Int
    ) {
        appointments = ArrayList(dataList)
        reserveWindowSeconds = reserveWindow
        enterWindowSeconds = enterWindow
        // A full rebind is needed because the windows change every row's status and button, not
        // just the rows whose data changed.
        notifyDataSetChanged()
    }

    fun setTotals(lessons: Int, minutes: Int) {
        totalLessons = lessons
        totalMinutes = minutes
        // Only position 0 is rebound, so the new totals appear at once only if the summary row
        // sits at index 0; a summary row anywhere else keeps its old numbers until it is bound
        // again.
        notifyItemChanged(0)
    }

    override fun onBindViewHolder(holder: AppointmentViewHolder, position: Int) {
        val appointment = appointments[position]
        // The preview behaviour applies only to the item at position 1, so an item at any other
        // position with mHasPreview set is treated like one without a preview.
        val showPreview = position == 1 && appointment.mHasPreview
        // An item without a start time is the summary entry
        if (appointment.mStartTime == 0L) {
            holder.unitTitleView().setVisibility(View.GONE)
            holder.introView().setVisibility(View.GONE)
            holder.appointmentLayout().setVisibility(View.GONE)
            holder.summaryLayout().setVisibility(View.VISIBLE)
            holder.summaryTitleView().setVisibility(View.VISIBLE)
            holder.summaryIconView().setVisibility(View.VISIBLE)
            holder.summaryArrowView().setVisibility(View.VISIBLE)
            holder.lessonCountView().setText(totalLessons.toString())
            holder.minuteCountView().setText(totalMinutes.toString())
            holder.summaryAnimationView().playDelayed()
            holder.scheduleEntryView().setOnClickListener {
                InteractivePictureBookScheduleListActivity.start(
                    activity,
                    appointment.mCourseId
                )
            }
        } else {
            ImageLoadUtil.getImageLoader().displayImage(appointment.mAvatar, holder.avatarView(), R.drawable.p)
            holder.summaryLayout().setVisibility(View.GONE)
            holder.summaryTitleView().setVisibility(View.GONE)
            holder.summaryIconView().setVisibility(View.GONE)
            holder.summaryArrowView().setVisibility(View.GONE)
            holder.appointmentLayout().setVisibility(View.VISIBLE)
            holder.unitTitleView().setVisibility(View.VISIBLE)
            holder.unitTitleView().setText(appointment.mUnitTitle)
            // mStartTime is stored in seconds and is converted to milliseconds before formatting.
            holder.startTimeView().setText(formatClockTime(appointment.mStartTime * 1000))
            holder.statusView().setVisibility(View.VISIBLE)
            holder.levelTitleView().setVisibility(View.VISIBLE)
            holder.introView().setVisibility(View.VISIBLE)
            holder.avatarView().setVisibility(View.VISIBLE)
            // A null or empty level title hides the view instead of showing a blank label.
            if (TextUtils.isEmpty(appointment.mLevelTitle)) {
                holder.levelTitleView().setVisibility(View.GONE)
            } else {
                holder.levelTitleView().setVisibility(View.VISIBLE)
                holder.levelTitleView().setText(appointment.mLevelTitle)
            }
            val buttonText = holder.actionButton()
            buttonText.setText(activity.getString(R.string.d))
            // The click reuses the appointment captured at bind time, so mLeftSeconds is compared
            // as it was then. With an enter window of 600, 900 seconds left either enters through
            // the preview path or shows a toast with 600/60 = 10, while 300 seconds left enters
            // with the stamp key.
            buttonText.setOnClickListener {
                if (appointment.mLeftSeconds > enterWindowSeconds) {
                    if (showPreview) {
                        PlaySoundUtil.play(activity, R.raw.a)
                        PermissionDialogHelper.requestPermission(activity) { _, _, _ ->
                            enterClassroom(appointment)
                        }
                    } else {
                        RendavelToastUtils.showLongToast(
                            activity.getString(R.string.n, enterWindowSeconds / 60)
                        )
                    }
                    return@setOnClickListener
                }
                PlaySoundUtil.play(activity, R.raw.a)
                PermissionDialogHelper.requestPermission(activity) { _, _, _ ->
                    enterClassroomByStamp(appointment)
                }
            }
            // The cases are checked in order: zero left, beyond the reserve window, beyond the
            // enter window, then inside it. With a reserve window of 3600 and an enter window of
            // 600, 5000 takes the second branch, 2000 the third and 300 the last. Only the second
            // branch shows the more menu.
            if (appointment.mLeftSeconds == 0L) {
                holder.moreView().setVisibility(View.GONE)
                buttonText.setBackgroundResource(R.drawable.i)
                buttonText.setTextColor(ResourcesUtils.getColor(activity, R.color.k))
                holder.statusView().setText(activity.getString(R.string.m))
            } else if (appointment.mLeftSeconds > reserveWindowSeconds) {
                holder.moreView().setVisibility(View.VISIBLE)
                holder.statusView().setText(activity.getString(R.string.n, enterWindowSeconds / 60))
                buttonText.setBackgroundResource(R.drawable.e)
                buttonText.setTextColor(ResourcesUtils.getColor(activity, R.color.k))
                if (showPreview) {
                    buttonText.setText(activity.getString(R.string.e))
                    // -1 is the colour int 0xFFFFFFFF, opaque white.
                    buttonText.setTextColor(-1)
                    buttonText.setBackgroundResource(R.drawable.j)
                }
            } else if (appointment.mLeftSeconds > enterWindowSeconds) {
                holder.moreView().setVisibility(View.GONE)
                holder.statusView().setText(activity.getString(R.string.n, enterWindowSeconds / 60))
                buttonText.setBackgroundResource(R.drawable.e)
                buttonText.setTextColor(ResourcesUtils.getColor(activity, R.color.k))
                if (showPreview) {
                    buttonText.setText(activity.getString(R.string.e))
                    buttonText.setTextColor(-1)
                    buttonText.setBackgroundResource(R.drawable.j)
                }
            } else {
                holder.moreView().setVisibility(View.GONE)
                holder.statusView().setText(activity.getString(R.string.n, enterWindowSeconds / 60))
                buttonText.setBackgroundResource(R.drawable.i)
                buttonText.setTextColor(ResourcesUtils.getColor(activity, R.color.k))
            }
            // The item ids 1 and 2 given here are the values the sheet callback matches below.
            holder.moreView().setOnClickListener {
                val items = ArrayList<XCEditSheet.Item>()
                items.add(
                    XCEditSheet.Item(
                        1,
                        activity.getString(R.string.f)
                    )
                )
                items.add(
                    XCEditSheet.Item(
                        2,
                        activity.getString(R.string.g)
                    )
                )
                XCEditSheet.show(activity, null, items) { item ->
                    if (item == 1) {
                        // The booking to cancel is identified by course id and start time.
                        InteractionPictureBookReserveOperation.requestCancel(
                            activity,
                            appointment.mCourseId,
                            appointment.mStartTime,
                            object : InteractionPictureBookReserveOperation.OnReserve {
                                override fun onSuccess() {
                                    // The captured appointment object is removed from the local
                                    // copy and the whole list is redrawn before the activity is
                                    // asked to refresh.
                                    appointments.remove(appointment)
                                    notifyDataSetChanged()
                                    activity.refreshData()
                                }

                                override fun onFailure(reason: String) {
                                    RendavelToastUtils.showLongToast(reason)
                                }
                            }
                        )
                    } else if (item == 2) {
                        InteractivePictureBookScheduleListActivity.start(
                            activity,
                            appointment.mCourseId,
                            appointment.mStartTime
                        )
                    }
                }
            }
            holder.avatarView().setOnClickListener {
                showLessonIntro(appointment)
            }
            holder.introView().setOnClickListener {
                PlaySoundUtil.play(activity, R.raw.a)
                showLessonIntro(appointment)
            }
            // The tag holds the position at bind time, so it stays out of date after a removal
            // until the row is bound again.
            holder.appointmentLayout().setTag(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointmentViewHolder {
        // getItemViewType is not overridden, so every row is inflated from this one layout and
        // toggled in onBindViewHolder.
        val view = LayoutInflater.from(activity).inflate(R.layout.m, parent, false)
        // Each lookup uses !!, so a layout without one of these ids fails here with a
        // NullPointerException instead of at bind time.
        val completedLayout = view.findViewById<ConstraintLayout>(R.id.X)!!
        val reservedLayout = view.findViewById<ConstraintLayout>(R.id.f)!!
        val nextLayout = view.findViewById<ConstraintLayout>(R.id.e)!!
        val avatar = view.findViewById<CornerImageView>(R.id.z)!!
        val unitIcon = view.findViewById<ImageView>(R.id.L)!!
        val unitTitle = view.findViewById<TextView>(R.id.S0)!!
        val startTime = view.findViewById<TextView>(R.id.y0)!!
        val progressText = view.findViewById<TextView>(R.id.L0)!!
        val durationText = view.findViewById<TextView>(R.id.M0)!!
        val levelText = view.findViewById<TextView>(R.id.m0)!!
        val scheduleText = view.findViewById<TextView>(R.id.o0)!!
        val moreIcon = view.findViewById<ImageView>(R.id.I)!!
        val arrow = view.findViewById<ImageView>(R.id.T)!!
        val actionButton = view.findViewById<TextView>(R.id.u0)!!
        val title = view.findViewById<TextView>(R.id.J0)!!
        val preview = view.findViewById<ImageView>(R.id.H)!!
        val audioView = view.findViewById<AnimationView>(R.id.b)!!
        // The arguments are positional, so their order must match the holder's constructor
        // exactly; it differs from the order of the lookups above.
        return AppointmentViewHolder(
            view,
            completedLayout,
            avatar,
            unitTitle,
            startTime,
            unitIcon,
            progressText,
            durationText,
            levelText,
            actionButton,
            title,
            scheduleText,
            preview,
            reservedLayout,
            nextLayout,
            moreIcon,
            arrow,
            audioView
        )
    }

    override fun getItemCount(): Int = appointments.size

    /**
     * Returns a pattern that still holds a %s for the clock time. A time on the same day gets the
     * month-day date plus a language-dependent today suffix, a time in the same year gets
     * month-day plus the weekday, and any other time gets the full year-month-day plus the
     * weekday.
     */
    private fun formatDateLabel(time: Long): String {
        val now = System.currentTimeMillis()
        val date = TimeUtil.formatTime(time, "MM-dd")
        if (TimeUtil.isSameDay(time, now)) {
            val suffix = if (AndroidPlatformUtil.isChineseLanguage()) {
                " \u4eca\u5929 %s"
            } else {
                "  %s Today"
            }
            return date + suffix
        }
        if (TimeUtil.isSameYear(now, time)) {
            return date +
                " " +
                getWeekdayLabel(time) +
                " %s"
        }
        return TimeUtil.formatTime(time, "yyyy-MM-dd") +
            " " +
            getWeekdayLabel(time) +
            " %s"
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to
     * 6. Here 0 maps to R.string.q, 1 to 6 map through the when, and 6 falls through to
     * R.string.p. For example, a Wednesday gives 4 - 1 = 3, which maps to R.string.u.
     */
    private fun getWeekdayLabel(time: Long): String {
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(time)
        var dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        if (dayOfWeek < 0) {
            dayOfWeek = 0
        }
        val labelResId = if (dayOfWeek == 0) {
            R.string.q
        } else {
            when (dayOfWeek) {
                1 -> R.string.o
                3 -> R.string.u
                4 -> R.string.r
                5 -> R.string.c
                2 -> R.string.t
                else -> R.string.p
            }
        }
        return activity.resources.getString(labelResId)
    }

    // The date label carries a "%s" placeholder that takes the clock time
    private fun formatClockTime(time: Long): String {
        // The date pattern is used as the format string, so the HH:mm time fills its %s. A time
        // today yields the date, the suffix and then the clock time.
        return String.format(
            formatDateLabel(time),
            TimeUtil.formatTime(time, "HH:mm")
        )
    }

    /**
     * Used on the preview path, where the start time is passed under the key "starttime".
     */
    private fun enterClassroom(appointment: InteractivePictureBookAppointment) {
        val param = Param()
        param.put("cid", appointment.mCoursewareId)
        param.put("kid", appointment.mCourseId)
        param.put("secver", appointment.mSecVersion)
        param.put("starttime", appointment.mStartTime)
        RouterConstants.openRoute(activity, "/classroom/aiclass/direct/enter", param)
    }

    /**
     * Opens the same route as enterClassroom with the same values, except that the start time goes
     * under the key "stamp".
     */
    private fun enterClassroomByStamp(appointment: InteractivePictureBookAppointment) {
        val param = Param()
        param.put("cid", appointment.mCoursewareId)
        param.put("kid", appointment.mCourseId)
        param.put("secver", appointment.mSecVersion)
        param.put("stamp", appointment.mStartTime)
        RouterConstants.openRoute(activity, "/classroom/aiclass/direct/enter", param)
    }

    /**
     * Fetches the intro by section and courseware id through the reserve operation. On success,
     * the possibly null fields go straight to the dialog; on failure, the reason is shown as a
     * long toast.
     */
    private fun showLessonIntro(appointment: InteractivePictureBookAppointment) {
        InteractionPictureBookReserveOperation.requestLessonIntro(
            activity,
            appointment.mSectionId,
            appointment.mCoursewareId,
            object : InteractionPictureBookReserveOperation.OnGetLessonIntro {
                override fun onLessonIntro(
                    cover: String?,
                    title: String?,
                    intro: String?,
                    video: String?,
                    videoCover: String?
                ) {
                    AppointmentLessonIntroDlg.showDialog(activity, cover, title, intro, video, videoCover)
                }

                override fun onLessonIntroFailure(reason: String) {
                    RendavelToastUtils.showLongToast(reason)
                }
            }
        )
    }

    companion object
}
