/*
 * Draws a teacher's schedule screen as a composable class: a white column holding an optional
 * teacher header, a warning banner and a divider, then a body. The body is either the booking-slot
 * view, driven by slotState, or the schedule table and its empty states, driven by pageState. A
 * local selectedSlot, kept across recompositions by remember, opens a bottom sheet stacked over
 * the column. Tapping a slot that is not requested sets it, and closing or booking clears it.
 * Every user action leaves through the constructor callbacks.
 */
package com.obvalia.base.appointment.schedule

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.account.image.MemberInfo
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.model.BookingSlot
import com.obvalia.base.appointment.model.ScheduleTableModel
import com.obvalia.base.appointment.viewmodel.BookingSlotState
import com.obvalia.base.appointment.viewmodel.ForbiddenTipsState
import com.obvalia.base.appointment.viewmodel.ScheduleFilterTab
import com.obvalia.base.appointment.viewmodel.SchedulePageState

/**
 * All inputs are read-only values fixed at construction, so the screen only changes when the
 * caller builds it with new state.
 */
internal class OtherScheduleTableScreenContent(
    private val teacher: MemberInfo?,
    private val onBook: (lessonId: Long, slotType: Int) -> Unit,
    private val showHeader: Boolean,
    private val onTeacherClick: () -> Unit,
    private val forbiddenState: ForbiddenTipsState,
    private val onForbiddenDismiss: () -> Unit,
    private val onForbiddenAction: () -> Unit,
    private val showFilterTabs: Boolean,
    private val filterTab: ScheduleFilterTab,
    private val pageState: SchedulePageState,
    private val activity: Activity,
    private val onFilterSelected: (ScheduleFilterTab) -> Unit,
    private val onScheduleClick: (ScheduleTableModel) -> Unit,
    private val showEmptyAction: Boolean,
    private val onImButtonClick: (String) -> Unit,
    private val onEmptyRetry: () -> Unit,
    private val slotState: BookingSlotState,
    private val onSlotRequest: (BookingSlot) -> Unit,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Starts as null so no sheet shows at first; remember keeps a tapped slot through redraws
        // until a sheet callback clears it.
        val selectedSlot = remember { mutableStateOf<BookingSlot?>(null) }
        // The Box lets the sheet at the end be layered over the column; the scaffold padding is
        // applied before filling the space.
        Box(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
                // The header and the divider below share this condition, so the divider only
                // appears under a shown header, and a null teacher hides both even when showHeader
                // is true.
                if (showHeader && teacher != null) {
                    TeacherProfileHeader(teacher, onTeacherClick)
                }
                // The banner needs both the visible flag and non-null tips; a visible state
                // without tips draws nothing.
                if (forbiddenState.visible && forbiddenState.tips != null) {
                    ForbiddenTipsBanner(
                        forbiddenState.tips.getTextMarquee(),
                        onForbiddenDismiss,
                        onForbiddenAction
                    )
                }
                if (showHeader && teacher != null) {
                    Divider(
                        color = colorResource(R.color.schedule_divider),
                        thickness = 0.5.dp
                    )
                }
                // The slot view is used only when tabs are shown and the tab is not AVAILABLE. For
                // example, REQUEST with showFilterTabs false falls through to the pageState
                // branch.
                if (showFilterTabs && filterTab != ScheduleFilterTab.AVAILABLE) {
                    // Any tab other than REQUEST that reaches this point draws nothing below the
                    // header, not even the tab row.
                    if (filterTab == ScheduleFilterTab.REQUEST) {
                        when (slotState) {
                            is BookingSlotState.Loading -> {
                                // Loading, Empty and Idle draw the tab row here. HasSlots instead
                                // passes filterTab and onFilterSelected into
                                // AvailableBookingSlotList.
                                ScheduleFilterTabRow(activity, filterTab, onFilterSelected)
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        "Loading...",
                                        color = colorResource(R.color.schedule_loading_text),
                                        fontSize = 14.sp
                                    )
                                }
                            }

                            is BookingSlotState.HasSlots -> {
                                AvailableBookingSlotList(
                                    activity,
                                    slotState.items,
                                    { slot ->
                                        // Requested slots go to the request handler, others open the detail sheet
                                        if (slot.isRequested()) {
                                            onSlotRequest(slot)
                                        } else {
                                            // Writing the state triggers recomposition, and the
                                            // check near the end then shows the detail sheet for
                                            // this slot.
                                            setSlot(selectedSlot, slot)
                                        }
                                    },
                                    filterTab,
                                    onFilterSelected
                                )
                            }

                            is BookingSlotState.Empty -> {
                                ScheduleFilterTabRow(activity, filterTab, onFilterSelected)
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        stringResource(R.string.booking_slots_empty),
                                        color = colorResource(R.color.schedule_empty_text),
                                        fontSize = 15.sp
                                    )
                                }
                            }

                            is BookingSlotState.Idle -> {
                                // Idle shows only the tab row with no body beneath it.
                                ScheduleFilterTabRow(activity, filterTab, onFilterSelected)
                            }
                        }
                    }
                } else {
                    // This branch covers the AVAILABLE tab and every case where tabs are hidden;
                    // each state draws the tab row only when showFilterTabs is true.
                    when (pageState) {
                        is SchedulePageState.Loading -> {
                            if (showFilterTabs) {
                                ScheduleFilterTabRow(activity, filterTab, onFilterSelected)
                            }
                            // An empty box fills the rest of the column, so loading shows a blank
                            // white area rather than a spinner.
                            Box(modifier = Modifier.fillMaxSize())
                        }

                        is SchedulePageState.HasSchedule -> {
                            // Unlike the empty states, the grid receives showFilterTabs and the
                            // tab values itself instead of having the row drawn above it.
                            ScheduleGridTable(
                                activity,
                                pageState.items,
                                onScheduleClick,
                                showFilterTabs,
                                filterTab,
                                onFilterSelected
                            )
                        }

                        is SchedulePageState.EmptyIM -> {
                            if (showFilterTabs) {
                                ScheduleFilterTabRow(activity, filterTab, onFilterSelected)
                            }
                            // Passes the notify string, the showEmptyAction flag, and both the IM
                            // and retry callbacks on to the empty view.
                            EmptyStateIM(
                                pageState.imNotifyString,
                                showEmptyAction,
                                onImButtonClick,
                                onEmptyRetry
                            )
                        }

                        is SchedulePageState.EmptySingleClass -> {
                            if (showFilterTabs) {
                                ScheduleFilterTabRow(activity, filterTab, onFilterSelected)
                            }
                            EmptyStateSingleClass()
                        }

                        is SchedulePageState.EmptyServicer -> {
                            if (showFilterTabs) {
                                ScheduleFilterTabRow(activity, filterTab, onFilterSelected)
                            }
                            EmptyStateFree()
                        }
                    }
                }
            }
            // Reading the state during composition subscribes this screen, so setting or clearing
            // the slot adds or removes the sheet.
            if (readSlot(selectedSlot) != null) {
                // Nothing writes the state between the check and this read, so the !! sees the
                // same non-null slot.
                BookingSlotDetailBottomSheet(
                    readSlot(selectedSlot)!!,
                    teacher,
                    {
                        // Dismissing only clears the slot and books nothing.
                        setSlot(selectedSlot, null)
                    },
                    { lessonId, slotType ->
                        onBook(lessonId, slotType)
                        // The slot is cleared after onBook returns, so the sheet closes after
                        // every booking request, whatever the callback does with it.
                        setSlot(selectedSlot, null)
                    }
                )
            }
        }
    }
}

/**
 * Plain getter on the state; called inside composition, it registers the caller for recomposition
 * on change.
 */
private fun readSlot(state: MutableState<BookingSlot?>): BookingSlot? {
    return state.value
}

/**
 * Assigning the value schedules recomposition of readers; passing null closes the sheet.
 */
private fun setSlot(state: MutableState<BookingSlot?>, slot: BookingSlot?) {
    state.value = slot
}
