/*
 * Builds an appointment filter header: a row of days, a grid of half-hour start times for the
 * chosen day, optional teacher filters, and Reset and Search buttons. The day list, chosen day,
 * slot list and chosen time are held in LiveData fields that a Compose tree inside the data-bound
 * layout observes. An observer registered in init rebuilds the slot list whenever the chosen day
 * changes. Filter indices and the expanded flag are Compose state local to that tree and are
 * handed to the click handlers as MutableState. Search and Reset both end in
 * SelectTeacherViewModel.setSelectedTriple, which receives either the chosen values or a zeroed
 * Triple.
 */
package cn.obvalia.junior.appointment.selectteacher.header

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentHeaderTeacherFilterBinding
import cn.obvalia.junior.appointment.selectteacher.header.views.DateItem
import cn.obvalia.junior.appointment.selectteacher.header.views.GetFixAppointmentSetter
import cn.obvalia.junior.appointment.selectteacher.header.views.GetTeacherFilter
import cn.obvalia.junior.appointment.selectteacher.header.views.TimeSlotItem
import cn.obvalia.junior.appointment.selectteacher.model.TeacherFilterData
import cn.obvalia.junior.appointment.selectteacher.viewmodel.SelectTeacherViewModel
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeUtil
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Built only from code with a course id and the shared view model. The course id decides which
 * extra filters appear. The view model supplies the index that drives expansion and receives
 * search and reset results. The lint suppression covers the absence of the standard View
 * constructors.
 */
@SuppressLint("ViewConstructor")
class TeacherFilterHeaderView(
    context: Context,
    courseId: Long,
    viewModel: SelectTeacherViewModel
) : FrameLayout(context) {

    /**
     * Days shown in the top row in display order; entries before today carry selectAble = false.
     */
    private val dateList = MutableLiveData<ArrayList<DateStruct>>(ArrayList())

    /**
     * Day whose slots the grid shows; null until init posts the first selectable day.
     */
    private val selectedDate = MutableLiveData<DateStruct?>()

    /**
     * Start times as millisecond offsets from the chosen day's start, in ascending half-hour
     * steps.
     */
    private val timeSlots = MutableLiveData<ArrayList<Long>>(ArrayList())

    /**
     * Chosen slot offset, with -1 meaning no time is picked; validateSelection relies on this sign
     * to tell picked from unpicked.
     */
    private val selectedTime = MutableLiveData(-1L)

    /**
     * Set once in init; the Compose tree is hosted in its filterView.
     */
    private var binding: AppointmentAppointmentHeaderTeacherFilterBinding? = null

    init {
        val layoutInflater = LayoutInflater.from(context)

        // Inflates with attachToParent = true, so the layout becomes this FrameLayout's child and
        // the cast fixes the generated binding type.
        binding = DataBindingUtil.inflate<ViewDataBinding>(
            layoutInflater,
            R.layout.appointment_appointment_header_teacher_filter, this, true
        ) as AppointmentAppointmentHeaderTeacherFilterBinding

        // Every day in the row is derived from today's start in milliseconds, so each entry is
        // aligned to a day boundary.
        val dayStartMills = TimeUtil.getDayStartMillis(System.currentTimeMillis())
        val dayStamp = TimeUtil.getDayOfWeek(dayStartMills)
        val dateList2 = ArrayList<DateStruct>()

        // Adds today plus the next 13 days, all selectable, giving 14 entries in order.
        for (i in 0 until 14) {
            // Each step adds i * 86,400,000 ms. With i at most 13, the Int product i * 86,400
            // stays small before the Long multiply, so nothing overflows.
            val newMills = dayStartMills + i * 24 * 60 * 60 * 1000L
            dateList2.add(DateStruct(newMills, true))
        }

        // Pads the front with earlier, unselectable days, counted from TimeUtil.getDayOfWeek. With
        // dayStamp 3, the two previous days are inserted at index 0 one after another, giving 16
        // entries with today at index 2. With dayStamp 1 or less, nothing is added.
        if (dayStamp > 1) {
            for (i in 1 until dayStamp) {
                val newMills = dayStartMills - i * 24 * 60 * 60 * 1000L
                dateList2.add(0, DateStruct(newMills, false))
            }
        }

        // postValue delivers on the main thread later, so the Compose observers see the full list
        // in one update.
        dateList.postValue(dateList2)

        // Every later change of the chosen day, whether from init, a date tap or Reset, passes
        // through here and rebuilds the slots for that day.
        selectedDate.observeForever {
            buildTimeSlots(it)
        }
        // Chooses the first selectable entry, which is today, since padded days come first and are
        // unselectable.
        selectedDate.postValue(dateList2.find {
            it.selectAble
        })

        // Runs only if inflation produced a binding. The content is disposed when the view tree's
        // lifecycle is destroyed, not when the view is detached.
        binding?.filterView?.let {
            it.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            it.setContent {
                GlobalTheme {
                    val dateList2 = dateList.observeAsState()
                    val timeSlots2 = timeSlots.observeAsState()
                    val selectedDate2 = selectedDate.observeAsState()
                    val selectedTime2 = selectedTime.observeAsState()
                    // Read from the view model rather than local state. Only its changes drive
                    // expansion, through the effect below.
                    val selectedFixedIndex = viewModel.selectedIndexLiveData.observeAsState(0)
                    // Whether the grid uses its expanded height and the extra filter section is
                    // shown.
                    val isExpanded = remember { mutableStateOf(false) }
                    // Local value chosen in GetFixAppointmentSetter. Search sends it as the
                    // Triple's first element, and validateSelection checks it.
                    val setFixedIndex = remember { mutableStateOf(0) }
                    // These three indices start at 0 and return to 0 on Reset. Search reads them
                    // even when their filter row is hidden.
                    val selectedTeacherFilterIndex = remember { mutableStateOf(0) }
                    val selectedGradeFilterIndex = remember { mutableStateOf(0) }
                    val selectedGenderFilterIndex = remember { mutableStateOf(0) }
                    val gridState = rememberLazyGridState()
                    val view = LocalView.current
                    // Hands vertical scroll left over by the time grid to the enclosing RecyclerView
                    val gridNestedScrollConnection = remember(view) {
                        // Looks up the nearest RecyclerView ancestor lazily and caches it on first
                        // success, so later scrolls skip the parent walk.
                        object : NestedScrollConnection {
                            private var recyclerView: RecyclerView? = null

                            /**
                             * Walks from the hosting view's parent upward until it finds a
                             * RecyclerView or runs out of parents. It returns null if the header
                             * is not inside one, and it will try again on the next scroll.
                             */
                            private fun resolveRecyclerView(): RecyclerView? {
                                recyclerView?.let { return it }
                                var p: ViewParent? = view.parent
                                while (p != null) {
                                    if (p is RecyclerView) {
                                        recyclerView = p; return p
                                    }
                                    p = (p as? View)?.parent
                                }
                                return null
                            }

                            /**
                             * Called after the grid has taken what it can. The leftover vertical
                             * amount is what moves the outer list.
                             */
                            override fun onPostScroll(
                                consumed: Offset,
                                available: Offset,
                                source: NestedScrollSource
                            ): Offset {
                                // With no vertical leftover, nothing is consumed, so horizontal
                                // leftovers pass upward unchanged.
                                if (available.y == 0f) return Offset.Zero
                                val extra = available.y.roundToInt()
                                // Compose scroll deltas and RecyclerView.scrollBy use opposite
                                // signs, so the rounded leftover is negated. For example, a
                                // leftover of 12.6 px becomes scrollBy(0, -13).
                                resolveRecyclerView()?.scrollBy(0, -extra)
                                // Reports the whole vertical leftover as consumed, even when no
                                // RecyclerView was found, so outer Compose nested-scroll parents
                                // do not receive it.
                                return Offset(0f, available.y)
                            }
                        }
                    }
                    // Expands exactly when the view model's index is 0, on first composition and
                    // on each later change. Toggling or Reset can override this until the index
                    // changes again.
                    LaunchedEffect(key1 = selectedFixedIndex.value) {
                        isExpanded.value = selectedFixedIndex.value == 0
                    }

                    // Re-runs when the chosen day or the slot list object changes. Each rebuild
                    // posts a new list, so picking the same day again still re-runs it.
                    LaunchedEffect(
                        key1 = selectedDate2.value?.dateMills,
                        key2 = timeSlots2.value
                    ) {
                        // Skips while the slot list is null; an empty list is still passed on.
                        val slots = timeSlots2.value ?: return@LaunchedEffect
                        scrollTimeGridToPeakOrSafeTop(
                            timeGridState = gridState,
                            sortedTimes = slots
                        )
                    }

                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(dimensionResource(R.dimen.appointment_filter_section_space))
                        )
                        LazyRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = dimensionResource(R.dimen.appointment_filter_padding)),
                            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.appointment_filter_date_spacing))
                        ) {
                            // Items come from the observed day list, and a tap writes the chosen
                            // day straight into selectedDate.
                            buildDateRow(
                                dates = dateList2,
                                context = context,
                                selected = selectedDate2,
                                view = this@TeacherFilterHeaderView,
                                scope = this
                            )
                        }
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(dimensionResource(R.dimen.appointment_filter_section_space))
                        )
                        // The column count is read from the context's configuration during
                        // composition: 4 in landscape, otherwise 3. The height switches between
                        // two fixed dimensions, so the grid scrolls internally and hands leftovers
                        // to the outer list.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(
                                if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 3
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = dimensionResource(R.dimen.appointment_filter_padding))
                                .height(
                                    if (isExpanded.value) dimensionResource(R.dimen.appointment_filter_grid_expanded_height) else dimensionResource(
                                        R.dimen.appointment_filter_grid_collapsed_height
                                    )
                                )
                                .nestedScroll(gridNestedScrollConnection)
                                .pointerInput(Unit) {
                                    // Keeps the parent from taking over touches that start on the grid
                                    awaitPointerEventScope {
                                        // Loops for as long as the modifier is attached, and the
                                        // coroutine is cancelled when it leaves composition. The
                                        // request is repeated on every event in the Initial pass,
                                        // because Android clears the disallow flag at the start of
                                        // each new gesture.
                                        while (true) {
                                            awaitPointerEvent(PointerEventPass.Initial)
                                            view.parent?.requestDisallowInterceptTouchEvent(true)
                                        }
                                    }
                                },
                            state = gridState,
                            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.appointment_filter_grid_spacing)),
                            horizontalArrangement = Arrangement.spacedBy(
                                dimensionResource(id = R.dimen.appointment_filter_grid_spacing)
                            )
                        ) {
                            // A tap on a slot stores its offset in selectedTime, and the slots are
                            // rebuilt whenever the day changes.
                            buildTimeGrid(
                                timeSlotsState = timeSlots2,
                                selectedTimeState = selectedTime2,
                                view = this@TeacherFilterHeaderView,
                                scope = this
                            )
                        }
                        // The expanded section holds the fixed-appointment setter and the teacher
                        // filters; collapsing hides it without resetting its values.
                        if (isExpanded.value) {
                            Spacer(
                                modifier = Modifier
                                    .height(dimensionResource(R.dimen.appointment_filter_padding))
                            )
                            // Writes only to local state; nothing reaches the view model until
                            // Search or Reset.
                            GetFixAppointmentSetter(
                                state = setFixedIndex,
                                callback = {
                                    setFixedIndex(
                                        state = setFixedIndex,
                                        index = it
                                    )
                                }
                            )
                            Column {

                                Spacer(
                                    modifier = Modifier
                                        .height(dimensionResource(R.dimen.appointment_filter_padding))
                                )
                                // Its index is sent as TeacherFilterData.gender in onSearchClick.
                                GetTeacherFilter(
                                    title = stringResource(R.string.appointment_filter_teacher_title),
                                    filterStruct = FilterStruct(
                                        stringResource(R.string.appointment_filter_teacher_option_one),
                                        stringResource(R.string.appointment_filter_teacher_option_two)
                                    ),
                                    state = selectedTeacherFilterIndex,
                                    callback = {
                                        setTeacherIndex(
                                            state = selectedTeacherFilterIndex,
                                            index = it
                                        )
                                    }
                                )

                                // The two filters below appear only when KidDefinition returns
                                // category 1 for this course. The gender filter also requires that
                                // InterStudentHelper.isInterStudent() is false.
                                if (KidDefinition.getKidCategory(courseId) == 1) {
                                    if (!InterStudentHelper.isInterStudent()) {
                                        Spacer(
                                            modifier = Modifier
                                                .height(dimensionResource(R.dimen.appointment_filter_padding))
                                        )
                                        // Its index decides countries and notCountries in
                                        // onSearchClick, not a field of its own.
                                        GetTeacherFilter(
                                            title = stringResource(R.string.appointment_filter_gender_title),
                                            filterStruct = FilterStruct(
                                                stringResource(R.string.appointment_filter_gender_option_one),
                                                stringResource(R.string.appointment_filter_gender_option_two)
                                            ),
                                            state = selectedGenderFilterIndex,
                                            callback = {
                                                setGenderIndex(
                                                    state = selectedGenderFilterIndex,
                                                    index = it
                                                )
                                            }
                                        )
                                    }
                                    Spacer(
                                        modifier = Modifier
                                            .height(dimensionResource(R.dimen.appointment_filter_padding))
                                    )
                                    // Its index is sent as TeacherFilterData.voice in
                                    // onSearchClick.
                                    GetTeacherFilter(
                                        title = stringResource(R.string.appointment_filter_grade_title),
                                        filterStruct = FilterStruct(
                                            stringResource(R.string.appointment_filter_grade_option_one),
                                            stringResource(R.string.appointment_filter_grade_option_two)
                                        ),
                                        state = selectedGradeFilterIndex,
                                        callback = {
                                            setGradeIndex(
                                                state = selectedGradeFilterIndex,
                                                index = it
                                            )
                                        }
                                    )
                                }
                            }
                        }
                        // Tapping the arrow and label flips the local expanded flag, with no
                        // ripple indication.
                        Row(
                            modifier = Modifier
                                .wrapContentSize()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    toggleExpanded(
                                        state = isExpanded
                                    )
                                }
                                .padding(vertical = dimensionResource(R.dimen.appointment_filter_padding)),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Image(
                                painter = painterResource(id = if (isExpanded.value) R.drawable.appointment_filter_arrow_expanded else R.drawable.appointment_filter_arrow_collapsed),
                                contentDescription = "箭头"
                            )
                            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.appointment_filter_arrow_spacing)))
                            Text(
                                text = stringResource(id = if (isExpanded.value) R.string.appointment_filter_collapse else R.string.appointment_filter_expand),
                                style = TextStyle(
                                    color = Color(0xFFA9ACB2),
                                    fontWeight = FontWeight(400),
                                    fontSize = 12.sp,
                                    lineHeight = 18.sp
                                )
                            )
                        }

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = dimensionResource(R.dimen.appointment_filter_padding))
                        ) {
                            Box(
                                modifier = Modifier
                                    .height(dimensionResource(R.dimen.appointment_filter_button_height))
                                    .width(dimensionResource(R.dimen.appointment_filter_button_width))
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        // Opens a confirmation dialog; the state is cleared only
                                        // after the user confirms.
                                        showResetDialog(
                                            context = context,
                                            view = this@TeacherFilterHeaderView,
                                            setFixedIndex = setFixedIndex,
                                            selectedTeacherFilterIndex = selectedTeacherFilterIndex,
                                            selectedGradeFilterIndex = selectedGradeFilterIndex,
                                            selectedGenderFilterIndex = selectedGenderFilterIndex,
                                            isExpanded = isExpanded,
                                            viewModel = viewModel
                                        )
                                    }
                                    .background(
                                        colorResource(R.color.appointment_filter_reset_background),
                                        RoundedCornerShape(dimensionResource(R.dimen.appointment_filter_button_radius))
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = stringResource(R.string.appointment_filter_reset),
                                    modifier = Modifier.wrapContentSize(),
                                    style = TextStyle(
                                        color = colorResource(R.color.appointment_filter_reset_text),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                        lineHeight = 20.sp
                                    )
                                )
                            }
                            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.appointment_filter_padding)))
                            Box(
                                modifier = Modifier
                                    .height(dimensionResource(R.dimen.appointment_filter_button_height))
                                    .width(dimensionResource(R.dimen.appointment_filter_button_width))
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        // Validates first, so the view model is updated only with
                                        // an accepted combination.
                                        onSearchClick(
                                            view = this@TeacherFilterHeaderView,
                                            setFixedIndex = setFixedIndex,
                                            viewModel = viewModel,
                                            selectedGradeFilterIndex = selectedGradeFilterIndex,
                                            selectedTeacherFilterIndex = selectedTeacherFilterIndex,
                                            selectedGenderFilterIndex = selectedGenderFilterIndex
                                        )
                                    }
                                    .background(
                                        Color(0xFFEAFAFE),
                                        RoundedCornerShape(dimensionResource(R.dimen.appointment_filter_button_radius))
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = stringResource(R.string.appointment_filter_search),
                                    modifier = Modifier.wrapContentSize(),
                                    style = TextStyle(
                                        color = colorResource(R.color.appointment_filter_search_text),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                        lineHeight = 20.sp
                                    )
                                )
                            }
                        }

                        Spacer(
                            modifier = Modifier
                                .height(dimensionResource(R.dimen.appointment_filter_section_space))
                        )
                    }

                }
            }
        }
    }

    companion object

    /**
     * Rejects only a picked time (selectedTime ≥ 0) combined with a fixed index of 0 or below, and
     * shows a long toast in that case. With selectedTime -1 and index 0, it passes. With time
     * 39,600,000 and index 0, it fails. With time 39,600,000 and index 1, it passes.
     */
    fun validateSelection(selectedTime: Long, selectedFixedIndex: Int): Boolean {
        val isValid = !(selectedTime >= 0 && selectedFixedIndex <= 0)
        if (!isValid) {
            RendavelToastUtils.showLongToast(context.getString(R.string.appointment_filter_fixed_time_tip))
        }
        return isValid
    }

    /**
     * Rebuilds the half-hour offsets for one day and clears the chosen time. A null day is ignored
     * and the current slots are kept.
     */
    private fun buildTimeSlots(dateStruct: DateStruct?) {
        dateStruct ?: return
        val timeSlots2 = ArrayList<Long>()

        val currentTimeMillis = System.currentTimeMillis()
        val isSameDay = TimeUtil.isSameDay(currentTimeMillis, dateStruct.dateMills)

        // For today, the list starts at the first half hour after the one in progress; for any
        // other day, it starts at midnight.
        val startMinutes = if (isSameDay) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = currentTimeMillis
            val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
            val currentMinute = calendar.get(Calendar.MINUTE)
            // Slot index is hour * 2 + minute / 30 + 1. At 10:40 this gives 20 + 1 + 1 = 22, which
            // is 11:00. From 23:30 onward it reaches 48, so the list is empty.
            currentHour * 2 + currentMinute / 30 + 1
        } else {
            0
        }

        // 48 half-hour slots cover a day. For example, starting at 22 leaves 26 slots, from 11:00
        // to 23:30.
        for (i in startMinutes until 48) {
            // Offset in milliseconds from the day's start; slot 22 gives 22 * 1,800,000 =
            // 39,600,000.
            val time = i * 60 * 30 * 1000L
            timeSlots2.add(time)
        }
        // Both values are posted, so the grid and the chosen time update on the main thread after
        // this returns. The chosen time becomes -1, so a slot from the previous day never remains
        // selected.
        timeSlots.postValue(timeSlots2)
        selectedTime.postValue(-1L)
    }

    /**
     * Uses setValue, so it must run on the main thread. The selectedDate observer, and therefore
     * buildTimeSlots, runs before this returns.
     */
    private fun selectDate(view: TeacherFilterHeaderView, selectedDate: DateStruct) {
        view.selectedDate.value = selectedDate
    }

    /**
     * Uses setValue on the main thread; the grid reads this state to mark the chosen slot.
     */
    private fun selectTime(view: TeacherFilterHeaderView, selectedTime: Long) {
        view.selectedTime.value = selectedTime
    }


    /**
     * This setter and the three below only assign the index the matching control reported, and
     * each triggers recomposition of readers.
     */
    private fun setFixedIndex(state: MutableState<Int>, index: Int) {
        state.value = index
    }

    private fun setTeacherIndex(state: MutableState<Int>, index: Int) {
        state.value = index
    }

    private fun setGenderIndex(state: MutableState<Int>, index: Int) {
        state.value = index
    }

    private fun setGradeIndex(state: MutableState<Int>, index: Int) {
        state.value = index
    }

    /**
     * Flips expansion locally; the view model's index is left unchanged.
     */
    private fun toggleExpanded(state: MutableState<Boolean>) {
        state.value = !state.value
    }

    /**
     * The context must be an Activity, because the cast throws otherwise. The states are passed
     * through so that a confirmation can clear them.
     */
    private fun showResetDialog(
        context: Context,
        view: TeacherFilterHeaderView,
        setFixedIndex: MutableState<Int>,
        selectedTeacherFilterIndex: MutableState<Int>,
        selectedGradeFilterIndex: MutableState<Int>,
        selectedGenderFilterIndex: MutableState<Int>,
        isExpanded: MutableState<Boolean>,
        viewModel: SelectTeacherViewModel
    ) {
        // The dialog builder takes the Activity; its strings are also read from it.
        val it = context as Activity
        SimpleAlert.Builder(it)
            .setMessage(it.getString(R.string.appointment_filter_reset_message))
            .setNegativeText(it.getString(R.string.appointment_filter_reset_cancel))
            .setConfirmText(it.getString(R.string.appointment_filter_reset))
            .setListener {
                // Only the confirm status resets anything; cancel or any other status leaves all
                // state untouched.
                if (it == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    onResetConfirmed(
                        view = view,
                        setFixedIndex = setFixedIndex,
                        selectedTeacherFilterIndex = selectedTeacherFilterIndex,
                        selectedGradeFilterIndex = selectedGradeFilterIndex,
                        selectedGenderFilterIndex = selectedGenderFilterIndex,
                        isExpanded = isExpanded,
                        viewModel = viewModel,
                        status = it
                    )
                }
            }.show()
    }

    /**
     * Returns the header to its initial choices and tells the view model no filter is active. The
     * status is checked again, so a non-confirm call does nothing.
     */
    private fun onResetConfirmed(
        view: TeacherFilterHeaderView,
        setFixedIndex: MutableState<Int>,
        selectedTeacherFilterIndex: MutableState<Int>,
        selectedGradeFilterIndex: MutableState<Int>,
        selectedGenderFilterIndex: MutableState<Int>,
        isExpanded: MutableState<Boolean>,
        viewModel: SelectTeacherViewModel,
        status: SimpleAlert.SimpleAlertStatus
    ) {
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            // Posts the first selectable day again. The observer then rebuilds the slots, which
            // also clears the chosen time to -1.
            view.selectedDate.postValue(view.dateList.value?.firstOrNull { it.selectAble })
            setFixedIndex.value = 0
            selectedTeacherFilterIndex.value = 0
            selectedGradeFilterIndex.value = 0
            selectedGenderFilterIndex.value = 0
            isExpanded.value = false
            // A zeroed Triple: fixed index 0, time 0 seconds and no filter data.
            viewModel.setSelectedTriple(Triple(
                first = 0, second = 0L, third = null
            ))
        }
    }

    /**
     * Reads the chosen day, time and filter indices, and sends them to the view model once
     * validateSelection accepts them.
     */
    private fun onSearchClick(
        view: TeacherFilterHeaderView,
        setFixedIndex: MutableState<Int>,
        viewModel: SelectTeacherViewModel,
        selectedGradeFilterIndex: MutableState<Int>,
        selectedTeacherFilterIndex: MutableState<Int>,
        selectedGenderFilterIndex: MutableState<Int>
    ) {
        // A missing time counts as -1, meaning not picked.
        val selectedTime1 = view.selectedTime.value ?: -1L
        if (view.validateSelection(selectedTime1, setFixedIndex.value)) {
            val first = setFixedIndex.value
            // Assumes a day has been chosen; the !! throws if selectedDate is still null.
            val currentDateStruct = view.selectedDate.value!!
            val dayStartMills = currentDateStruct.dateMills
            // Adds the slot offset to the day's start and converts milliseconds to seconds by
            // integer division. For example, a day start plus 39,600,000 ms gives that instant in
            // epoch seconds.
            val second = (dayStartMills + view.selectedTime.value!!) / 1000
            // Index 1 puts "CN" in countries, index 2 puts it in notCountries, and 0 leaves both
            // lists empty.
            val languageCodes = if (selectedGenderFilterIndex.value == 1)
                arrayListOf("CN") else arrayListOf()
            val country = if (selectedGenderFilterIndex.value == 2)
                arrayListOf("CN") else arrayListOf()
            // Grade index goes to voice and teacher index goes to gender, as listed here.
            val filterData = TeacherFilterData(
                voice = selectedGradeFilterIndex.value,
                gender = selectedTeacherFilterIndex.value,
                countries = languageCodes,
                notCountries = country
            )
            // The Triple carries the fixed index, the start time in seconds and the filter data.
            viewModel.setSelectedTriple(Triple(
                first = first, second = second, third = filterData
            ))
        }
    }

    /**
     * Emits one DateItem per day. The count is taken from the current list, and each item reads
     * the list again when composed.
     */
    private fun buildDateRow(
        dates: State<ArrayList<DateStruct>?>,
        context: Context,
        selected: State<DateStruct?>,
        view: TeacherFilterHeaderView,
        scope: LazyListScope
    ) {
        val dateListValue = dates.value
        // A null list gives zero items. Inside an item the list is read again with !!, which
        // relies on the value still being non-null.
        scope.items(dateListValue?.size ?: 0) { index ->
            val dateStruct = dates.value!![index]
            DateItem(
                context,
                dateStruct,
                selectedDate = selected,
                callback = {
                    selectDate(view, it)
                }
            )
        }
    }

    /**
     * Emits one TimeSlotItem per offset. The count comes from the current list, and the chosen
     * time is passed as state so each item can compare itself.
     */
    private fun buildTimeGrid(
        timeSlotsState: State<ArrayList<Long>?>,
        selectedTimeState: State<Long?>,
        view: TeacherFilterHeaderView,
        scope: LazyGridScope
    ) {
        val timeSlotsValue = timeSlotsState.value
        // A null slot list yields no cells; an empty one also yields none, for example late in the
        // evening today.
        scope.items(timeSlotsValue?.size ?: 0) { idx ->
            val timeStamp = timeSlotsState.value!![idx]
            TimeSlotItem(
                time = timeStamp,
                selectedTime = selectedTimeState,
                callback = {
                    selectTime(view, it)
                }
            )
        }
    }
}
