/*
 * Lets the user pick a day in a bounded calendar, a half-hour start slot on that day, and, unless
 * afterAction is 2, a single or fixed appointment type. initData injects the route fields.
 * initViews then works out the bookable day range, wires the calendar, the slot grid and the
 * buttons, and loads the first day's slots. Slot, day and type choices are kept in the private
 * fields, and each change refreshes the Next button's style. Next opens the teacher-selection
 * route with the incoming values, the chosen type and a start time in seconds.
 */
package cn.obvalia.junior.appointment.timepicker

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentTimePickerFragmentBinding
import cn.obvalia.junior.appointment.model.AppointmentDateTime
import cn.obvalia.junior.appointment.utils.AppointmentTimeUtil
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.extension.setTextColorRes
import java.util.Calendar
import kotlin.jvm.JvmField
import me.jessyan.autosize.utils.AutoSizeUtils

@Route(
    name = "預約時間選擇頁面",
    path = "/junior_appointment/fragment/time_select"
)
class AppointmentTimePickerFragment :
    BaseFragment<JuniorAppointmentTimePickerFragmentBinding>() {

    @Autowired(name = "currentTeacher")
    @JvmField
    var mCurrentTeacher: MemberInfo? = null

    @Autowired(name = "requestNumber")
    @JvmField
    var mSelectTeacherSerialNumber: Long = 0L

    @Autowired(name = "courseId")
    @JvmField
    var courseId: Long = 0

    @Autowired(name = "from")
    @JvmField
    var mFrom: Long = 0

    @Autowired(name = "sid")
    @JvmField
    var sid: Long = 0

    @Autowired(name = "stype")
    @JvmField
    var stype = 0

    @Autowired(name = "k12grade")
    @JvmField
    var k12Grade = 0

    @Autowired(name = "ctype")
    @JvmField
    var ctype = 0

    @Autowired(name = "afterAction")
    @JvmField
    var afterAction = 0

    /**
     * This is the same list the adapter shows, and loadTimeSlots replaces its contents.
     */
    private val timeSlots = ObservableArrayList<AppointmentDateTime>()
    /**
     * Milliseconds from the start of selectedDay to the chosen slot, or -1 when no slot is chosen.
     * For example, 09:30 is stored as 34200000.
     */
    private var selectedTime: Long = -1
    /**
     * Null until the user picks a type. It is true for single and false for fixed.
     */
    private var singleAppointment: Boolean? = null
    /**
     * The earliest time from AppointmentTimeUtil for this course. It sets minDate and trims the
     * first day's slots.
     */
    private var startTime: Long = 0L
    /**
     * minDate and maxDate are day starts that bound the calendar. currentTime is the instant that
     * trims the last day's slots.
     */
    private var minDate: Long = 0L
    private var maxDate: Long = 0L
    private var currentTime: Long = 0L
    /**
     * The day start whose slots are currently listed. It is compared against new calendar picks
     * and added to selectedTime when Next is pressed.
     */
    private var selectedDay: Long = 0L

    companion object

    /**
     * The check is >= 0 rather than > 0 because a slot at 00:00 gives selectedTime 0 and still
     * counts as a choice.
     */
    private fun isSelectionComplete(): Boolean {
        return selectedTime >= 0 && singleAppointment != null
    }

    /**
     * When no type has been chosen yet, both type views keep their layout styling, but the Next
     * button is still refreshed.
     */
    private fun updateAppointmentTypeViews() {
        singleAppointment?.let { isSingle ->
            applyAppointmentTypeStyle(
                dataBindingView.textSingleAppointment,
                isSingle
            )
            applyAppointmentTypeStyle(
                dataBindingView.textFixAppointment,
                !isSingle
            )
            updateHintLayout(isSingle)
        }
        updateNextButton()
    }

    private fun applyAppointmentTypeStyle(view: TextView, selected: Boolean) {
        if (selected) {
            view.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.text_color_selected
                )
            )
            view.setBackgroundResource(R.drawable.junior_appointment_bg_selected)
        } else {
            view.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.text_color_unselected
                )
            )
            view.setBackgroundResource(R.drawable.junior_appointment_bg_unselected)
        }
    }

    /**
     * Besides swapping the hint text, this moves the indicator view to sit 90dp in from the start
     * edge for single or from the end edge for fixed. The move happens only when its layout params
     * are ConstraintLayout params, and otherwise the method returns after the text change.
     */
    private fun updateHintLayout(isSingleAppointment: Boolean) {
        if (isSingleAppointment) {
            dataBindingView.textAppointmentHint
                .setText(R.string.appointment_single_hint)
        } else {
            dataBindingView.textAppointmentHint
                .setText(R.string.appointment_fixed_hint)
        }

        val layoutParams = dataBindingView.viewIndicator.layoutParams
        val params = layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (isSingleAppointment) {
            params.endToEnd = ConstraintLayout.LayoutParams.UNSET
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.marginStart = AutoSizeUtils.dp2px(context, 90f)
        } else {
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.startToStart = ConstraintLayout.LayoutParams.UNSET
            params.marginEnd = AutoSizeUtils.dp2px(context, 90f)
        }
        dataBindingView.viewIndicator.layoutParams = params
    }

    /**
     * Fills timeSlots with two slots per hour at startMinute and startMinute + 30, trimmed on the
     * first and last bookable days. The when checks minDate first, so when minDate equals maxDate
     * only the first-day trimming runs.
     */
    private fun loadTimeSlots(day: Long) {
        selectedDay = day
        val slots = ArrayList<AppointmentDateTime>()
        // half-hour slots aligned to the minute part of the time zone offset
        val offsetMinutes = ((TimeUtil.getRawOffsetSeconds() % 3600) / 60) % 30
        val startMinute = offsetMinutes
        val endMinute = startMinute + 30
        when (day) {
            minDate -> {
                // If startTime was that close to midnight, minDate is already the next day, so
                // that whole day is listed.
                if (hasPassedDayBoundary(startTime)) {
                    for (hour in 0..23) {
                        slots.add(AppointmentDateTime(hour, startMinute))
                        slots.add(AppointmentDateTime(hour, endMinute))
                    }
                } else {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = startTime
                    val startHour = calendar[Calendar.HOUR_OF_DAY]
                    val startMinuteFromTime = calendar[Calendar.MINUTE]
                    // The start hour only ever gets its later half-hour slot. With startTime at
                    // 14:10 and slots on :00 and :30, 10 < 30 adds 14:30, and then 15:00 through
                    // 23:30 follow. At 14:40, 14:30 is skipped and the list begins at 15:00.
                    if (startMinuteFromTime < endMinute) {
                        slots.add(AppointmentDateTime(startHour, endMinute))
                    }
                    for (hour in (startHour + 1) until 24) {
                        slots.add(AppointmentDateTime(hour, startMinute))
                        slots.add(AppointmentDateTime(hour, endMinute))
                    }
                }
            }
            maxDate -> {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = currentTime
                val endHour = calendar[Calendar.HOUR_OF_DAY]
                val endMinuteFromTime = calendar[Calendar.MINUTE]
                // Lists full hours before currentTime's hour, then that hour's first slot. Its
                // second slot is added only when currentTime's minute is past it. At 16:50 this
                // ends with 16:00 and 16:30, while at 16:30 exactly it stops at 16:00.
                for (hour in 0 until endHour) {
                    slots.add(AppointmentDateTime(hour, startMinute))
                    slots.add(AppointmentDateTime(hour, endMinute))
                }
                slots.add(AppointmentDateTime(endHour, startMinute))
                if (endMinuteFromTime > endMinute) {
                    slots.add(AppointmentDateTime(endHour, endMinute))
                }
            }
            else -> {
                for (hour in 0..23) {
                    slots.add(AppointmentDateTime(hour, startMinute))
                    slots.add(AppointmentDateTime(hour, endMinute))
                }
            }
        }
        timeSlots.clear()
        timeSlots.addAll(slots)
    }

    // true when less than 30 minutes of that day remain
    private fun hasPassedDayBoundary(time: Long): Boolean {
        // 84600000 ms is 23.5 hours past the day start. A time of 23:45 is 85500000 ms in and
        // counts, while 23:30 exactly does not.
        return (time - TimeUtil.getDayStart(time)) > 84600000L
    }

    private fun updateNextButton() {
        if (isSelectionComplete()) {
            dataBindingView.textNext
                .setBackgroundResource(R.drawable.junior_appointment_bg_next_enabled)
            dataBindingView.textNext.setTextColorRes(
                R.color.text_color_next_enabled
            )
        } else {
            dataBindingView.textNext
                .setBackgroundResource(R.drawable.junior_appointment_bg_next_disabled)
            dataBindingView.textNext.setTextColorRes(
                R.color.text_color_next_disabled
            )
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.junior_appointment_time_picker_fragment
    }

    override fun getNavBar(): View {
        return dataBindingView.clNavBar
    }

    /**
     * Injection runs here because initViews reads courseId and afterAction sets the appointment
     * type. When afterAction is 2, the type is fixed up front and its chooser is hidden, so only a
     * slot must be picked.
     */
    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        if (afterAction == 2) {
            singleAppointment = false
            dataBindingView.clAppointmentType.visibility =
                View.GONE
        } else {
            dataBindingView.clAppointmentType.visibility =
                View.VISIBLE
        }
        return true
    }

    override fun initViews() {
        startTime = AppointmentTimeUtil.getEarliestTime(courseId)
        // Example: a startTime of 23:45 moves minDate to the next day start, adding 86400000 ms. A
        // startTime of 14:10 keeps that same day.
        minDate = if (hasPassedDayBoundary(startTime)) {
            TimeUtil.getDayStart(startTime) + 86400000L
        } else {
            TimeUtil.getDayStart(startTime)
        }
        currentTime = AppointmentTimeUtil.defaultExpireTime()
        maxDate = TimeUtil.getDayStart(currentTime)

        dataBindingView.calendarView
            .setDateRange(minDate, maxDate, minDate)
        val adapter = AppointmentTimePickerAdapter(
            requireContext(),
            timeSlots
        )
        adapter.setItemClickPresenter(object : ItemClickPresenter<AppointmentDateTime> {
            override fun onItemClick(v: View, item: AppointmentDateTime?) {
                // The item is forced non-null, because the adapter always passes the clicked slot.
                selectedTime = item!!.hour * 3600000L + item.minute * 60000
                updateNextButton()
            }
        })
        dataBindingView.recyclerView.layoutManager =
            GridLayoutManager(context, 3)
        dataBindingView.recyclerView.addItemDecoration(object :
            RecyclerView.ItemDecoration() {

            // Every cell gets the time_slot_spacing dimension on its left and bottom and no top or
            // right offset. The dimension is looked up again for each item.
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = ResourcesUtils.getDimension(
                    getContext(),
                    R.dimen.time_slot_spacing
                ).toInt()
                outRect.bottom = ResourcesUtils.getDimension(
                    getContext(),
                    R.dimen.time_slot_spacing
                ).toInt()
                outRect.top = 0
                outRect.right = 0
            }
        })
        dataBindingView.recyclerView.adapter = adapter
        dataBindingView.calendarView
            .setOnSingleDateSelectedListener { _, date ->
                val calendar = Calendar.getInstance()
                // The picked date replaces year, month and day while the current time of day
                // stays. Calendar months start at 0, so the picked month is lowered by one before
                // setting it. getDayStart then drops the time of day.
                calendar[date.getYear(), date.getMonth() - 1] = date.getDay()
                // Picking the day already shown keeps the current slot choice. A different day
                // clears both the adapter highlight and selectedTime before its slots are loaded.
                if (TimeUtil.getDayStart(calendar.timeInMillis) != selectedDay) {
                    adapter.setSelectedTime(null)
                    selectedTime = -1
                    loadTimeSlots(TimeUtil.getDayStart(calendar.timeInMillis))
                    updateNextButton()
                }
            }

        // The first listed day is minDate, the same day passed to setDateRange as its third
        // argument.
        loadTimeSlots(minDate)
        updateAppointmentTypeViews()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        dataBindingView.textFixAppointment.setOnClickListener {
            singleAppointment = false
            updateAppointmentTypeViews()
        }
        dataBindingView.textSingleAppointment.setOnClickListener {
            singleAppointment = true
            updateAppointmentTypeViews()
        }
        // Nothing happens until both a slot and a type are chosen. afterAction is sent as 1 for
        // single and 2 for fixed, replacing the incoming value.
        dataBindingView.textNext.setOnClickListener {
            if (!isSelectionComplete()) {
                return@setOnClickListener
            }
            val param = Param()
            param.put("currentTeacher", mCurrentTeacher)
            param.put("courseId", courseId)
            param.put("k12grade", k12Grade)
            param.put("requestNumber", mSelectTeacherSerialNumber)
            param.put("sid", sid)
            param.put("stype", stype)
            param.put("ctype", ctype)
            param.put("afterAction", if (singleAppointment == true) 1 else 2)
            param.put("from", mFrom)
            // Integer division turns the millisecond sum into whole seconds. For example, a
            // selectedDay of 1000000000 with a 09:30 slot gives (34200000 + 1000000000) / 1000 =
            // 1034200.
            param.put("start_time", (selectedTime + selectedDay) / 1000)

            // When a fragment transactor is attached, it opens the route. Otherwise
            // RouterConstants opens it with a null first argument.
            val transactor = mFragmentTransactor
            if (transactor != null) {
                transactor.transactActivity(
                    "/junior_appointment/select/single/teacher", param
                )
            } else {
                RouterConstants.openRoute(
                    null, "/junior_appointment/select/single/teacher", param
                )
            }
        }
    }

    /**
     * Opens the profile source service route with method saveSource and fromStudyPlan false each
     * time the fragment resumes, not just the first time.
     */
    override fun onResume() {
        super.onResume()

        val param = Param()
        param.put("fromStudyPlan", false)
        param.put("method", "saveSource")
        RouterConstants.openRoute(null, "/profile/service/servicer/profile/source", param)
    }
}
