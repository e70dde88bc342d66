/*
 * Draws a teacher's schedule in Compose and holds no state of its own. Every click goes back up
 * through the lambdas supplied by the caller. otherScheduleTableScreen places a navigation bar
 * over the body in a Scaffold and renames its callbacks onto the body's parameters.
 * ScheduleGridTable lays out opened times, and AvailableBookingSlotList lays out booking slots,
 * each in a four-column lazy grid. In both grids a day header fills a whole row and each time
 * takes one column. The other composables are the rows and cells those grids place: tabs, time
 * zone and legend rows, time cells, teacher header, notice banner, empty states and the slot
 * bottom sheet.
 */
package com.obvalia.base.appointment.schedule

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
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
import com.obvalia.base.appointment.model.BookingSlotModel
import com.obvalia.base.appointment.model.ScheduleTableModel
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.base.appointment.viewmodel.BookingSlotState
import com.obvalia.base.appointment.viewmodel.ForbiddenTipsState
import com.obvalia.base.appointment.viewmodel.ScheduleFilterTab
import com.obvalia.base.appointment.viewmodel.SchedulePageState
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.utils.TimeUtil
import java.util.TimeZone

// The teacher's schedule screen (written: the tree holds its pieces, NavigationBarContent,
// OtherScheduleTableScreenContent, the grid items and their key/span lambdas, but not the file that
// draws them; each function here is what those pieces and OtherScheduleTableFragment call).

/** The screen: the navigation bar over the schedule body, as the fragment hands it its state. */
@Composable
fun otherScheduleTableScreen(
    context: Activity?,
    scheduleState: SchedulePageState,
    forbiddenTipsState: ForbiddenTipsState,
    memberInfo: MemberInfo?,
    isBookingTable: Boolean,
    isSingleClass: Boolean,
    showNavigationBarNew: Boolean,
    showNavigationBackView: Boolean,
    schoolClassTitle: String,
    onBackClick: () -> Unit,
    onScheduleClick: (ScheduleTableModel) -> Unit,
    onContactTeacher: (String) -> Unit,
    onRefundClick: () -> Unit,
    onShowForbiddenTips: () -> Unit,
    onTagClick: () -> Unit,
    onProfileClick: () -> Unit,
    showRightButton: Boolean,
    filterTabState: ScheduleFilterTab,
    bookingSlotState: BookingSlotState,
    onFilterTabSelected: (ScheduleFilterTab) -> Unit,
    onShowBookingTable: (Long, Int) -> Unit,
    onShowBookingConfirmAlert: (BookingSlot) -> Unit,
    onBookingResultDismiss: () -> Unit
) {
    // With no activity nothing is drawn. The body needs an Activity, so a null one returns before
    // the Scaffold.
    val activity = context ?: return
    // NavigationBarContent and OtherScheduleTableScreenContent each return a composable that is
    // invoked at once. The body takes the Scaffold padding so it sits below the bar. On the way
    // down, onTagClick becomes the notice's dismiss, onRefundClick the empty state's second action
    // and onShowBookingTable the booking call.
    Scaffold(
        topBar = { NavigationBarContent(showNavigationBarNew, schoolClassTitle, showNavigationBackView, onBackClick)() }
    ) { paddingValues ->
        OtherScheduleTableScreenContent(
            teacher = memberInfo,
            onBook = onShowBookingTable,
            showHeader = true,
            onTeacherClick = onProfileClick,
            forbiddenState = forbiddenTipsState,
            onForbiddenDismiss = onTagClick,
            onForbiddenAction = onShowForbiddenTips,
            // the booking table (phone, single class) has the "available" and "request" tabs
            showFilterTabs = isBookingTable,
            filterTab = filterTabState,
            pageState = scheduleState,
            activity = activity,
            onFilterSelected = onFilterTabSelected,
            onScheduleClick = onScheduleClick,
            // a bought course with no open time offers its refund
            showEmptyAction = isSingleClass,
            onImButtonClick = onContactTeacher,
            onEmptyRetry = onRefundClick,
            slotState = bookingSlotState,
            onSlotRequest = onShowBookingConfirmAlert
        )(paddingValues)
    }
}

/** The opened times, a header row for each day and four times a row. */
@Composable
internal fun ScheduleGridTable(
    activity: Activity,
    items: List<ScheduleTableModel>,
    onScheduleClick: (ScheduleTableModel) -> Unit,
    showFilterTabs: Boolean,
    filterTab: ScheduleFilterTab,
    onFilterSelected: (ScheduleFilterTab) -> Unit
) {
    // Built once for the whole list, with the enabled flag true, and reused for every grid index
    // below.
    val cell = ScheduleGridItem(items, activity, true, onScheduleClick)
    // Four fixed columns, so maxLineSpan is 4 in every span lambda of this grid.
    LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = Modifier.fillMaxSize()) {
        // The tab row is the first item only on the booking table, so the later items shift down
        // by one when it is shown.
        if (showFilterTabs) {
            item(span = { GridItemSpan(maxLineSpan) }) { ScheduleGridFilterTabItem(activity, filterTab, onFilterSelected)(this) }
        }
        // A full-width row taken from a shared composable singleton. The closing row below follows
        // the same pattern.
        item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsOtherScheduleTableScreenKt.item1Lambda)
        // Passing true makes the legend draw; StatusLegendRow draws nothing for false.
        item(span = { GridItemSpan(maxLineSpan) }) { ScheduleGridStatusLegend(true)(this) }
        // Spans come from isWeekDay through daySpan. A header followed by six times gives a full
        // header row, a row of four and a row of two, because the next header cannot fit beside
        // them and wraps. Keying content type on isWeekDay lets headers and cells reuse their own
        // slots.
        items(
            count = items.size,
            span = ScheduleGridSpan({ scope, model -> daySpan(scope.maxLineSpan, (model as ScheduleTableModel).isWeekDay) }, items),
            contentType = ScheduleGridItemLookup({ it.isWeekDay }, items)
        ) { index ->
            with(cell) { renderItem(index) }
        }
        item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsOtherScheduleTableScreenKt.item3Lambda)
    }
}

/** The booking slots of the "request" tab, by day. */
@Composable
internal fun AvailableBookingSlotList(
    activity: Activity,
    items: List<Any?>,
    onSlotClick: (BookingSlot) -> Unit,
    filterTab: ScheduleFilterTab,
    onFilterSelected: (ScheduleFilterTab) -> Unit
) {
    // The list is read as BookingSlotModel items, and the span lambda below casts each element the
    // same way.
    @Suppress("UNCHECKED_CAST")
    val slots = items as List<BookingSlotModel>
    LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = Modifier.fillMaxSize()) {
        // The tabs are drawn here unconditionally, with no showFilterTabs flag.
        item(span = { GridItemSpan(maxLineSpan) }) { FilterTabChipsItem(activity, filterTab, onFilterSelected)(this) }
        item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsOtherScheduleTableScreenKt.item2Lambda)
        // Spans work as in ScheduleGridTable. They read the raw items list, while the cells read
        // slots, which is the same list cast.
        items(
            count = slots.size,
            span = ScheduleGridSpan({ scope, model -> daySpan(scope.maxLineSpan, (model as BookingSlotModel).isWeekDay) }, items),
            contentType = ScheduleGridKey(ScheduleGridNoKey, items)
        ) { index ->
            BookingSlotGridContent(slots, activity, onSlotClick)(this, index)
        }
        item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsOtherScheduleTableScreenKt.item3Lambda)
    }
}

/**
 * With a maxLineSpan of 4, a day header gets span 4 and a time gets span 1.
 */
private fun daySpan(lineSpan: Int, isDay: Boolean): GridItemSpan = GridItemSpan(if (isDay) lineSpan else 1)

/** The two tabs: the opened times and the booking requests. */
@Composable
internal fun ScheduleFilterTabRow(activity: Activity, tab: ScheduleFilterTab, onFilterSelected: (ScheduleFilterTab) -> Unit) {
    // Two tabs in fixed order, available then request. The selected one is black and the other
    // grey.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        for ((each, label) in listOf(
            ScheduleFilterTab.AVAILABLE to R.string.schedule_tab_available,
            ScheduleFilterTab.REQUEST to R.string.schedule_tab_request
        )) {
            // A click reports the tab even when it is already selected. Whether anything changes
            // is left to onFilterSelected.
            Text(
                text = activity.getString(label),
                color = if (each == tab) Color.Black else Color.Gray,
                fontSize = 15.sp,
                modifier = Modifier.clickable { onFilterSelected(each) }.padding(end = 20.dp)
            )
        }
    }
}

/** The tabs as the slot list shows them. */
@Composable
internal fun showFilterTabChips(activity: Activity, tab: ScheduleFilterTab, onTabSelected: (ScheduleFilterTab) -> Unit) {
    // Draws the same row as ScheduleFilterTabRow, under the name the slot list uses.
    ScheduleFilterTabRow(activity, tab, onTabSelected)
}

/** The time zone the times are shown in. */
@Composable
internal fun showTimezoneHeader() {
    // Shows the id of the device's default zone as read when this composes, so a zone change
    // appears only on a later recomposition.
    Text(
        text = stringResource(R.string.schedule_timezone, TimeZone.getDefault().id),
        color = colorResource(R.color.schedule_loading_text),
        fontSize = 12.sp,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)
    )
}

/** What the cells' colours mean. */
@Composable
internal fun StatusLegendRow(showLegend: Boolean) {
    // Returning early leaves no row at all, so no space is kept for it.
    if (!showLegend) return
    Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // Uses the same green as a free TimeCell's text and the same grey as a taken one, so the
        // legend matches the cells.
        Text(stringResource(R.string.schedule_legend_free), color = Color(0xFF2E7D32), fontSize = 12.sp)
        Text(stringResource(R.string.schedule_legend_taken), color = Color.Gray, fontSize = 12.sp)
    }
}

/** A day's header: its date and weekday. */
@Composable
internal fun showWeekDayHeader(weekEnum: Long, context: Context) {
    // The label is the formatted day with the weekday name in parentheses, and both come from the
    // same weekEnum value.
    Text(
        text = "${TimeUtil.formatDayLabel(weekEnum)}(${ScheduleTimeUtils.getWeekdayName(context, weekEnum)})",
        color = Color.Black,
        fontSize = 14.sp,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    )
}

/** An opened time: free ones can be clicked, taken ones are grey. */
@Composable
internal fun showTimeSlotItem(item: Schedule?, enabled: Boolean, onClick: () -> Unit) {
    // A null schedule leaves a 36dp spacer with no padding in place of the cell.
    if (item == null) {
        Spacer(Modifier.height(36.dp))
        return
    }
    // free and enabled are separate. A taken cell is drawn grey but stays clickable whenever the
    // caller passes enabled as true.
    TimeCell(item.timeText, !item.isOccupied, enabled, onClick)
}

/** A booking slot of the request tab. */
@Composable
internal fun showBookingSlotItem(slot: BookingSlot?, onClick: () -> Unit) {
    if (slot == null) {
        Spacer(Modifier.height(36.dp))
        return
    }
    // A slot is drawn free when it is open or already requested. Enabled is always true here, so
    // every slot cell takes clicks.
    TimeCell(slot.reserveTime(), slot.isOpen() || slot.isRequested(), true, onClick)
}

@Composable
private fun TimeCell(text: String, free: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // Padding comes before background and clickable, so the 4dp margin around each cell is neither
    // coloured nor clickable.
    Box(
        modifier = Modifier
            .padding(4.dp)
            .height(36.dp)
            .background(if (free) Color(0xFFE8F5E9) else Color(0xFFEEEEEE))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = if (free) Color(0xFF2E7D32) else Color.Gray, fontSize = 14.sp)
    }
}

/** The teacher whose times these are; a click opens the profile. */
@Composable
internal fun TeacherProfileHeader(teacher: MemberInfo, onTeacherClick: () -> Unit) {
    // A missing name shows an empty line that still opens the profile.
    Text(
        text = teacher.name ?: "",
        color = Color.Black,
        fontSize = 17.sp,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onTeacherClick).padding(16.dp)
    )
}

/** The server's booking notice; the text opens the full notice, the cross hides it. */
@Composable
internal fun ForbiddenTipsBanner(content: String, onDismiss: () -> Unit, onAction: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().background(Color(0xFFFFF3E0)).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the notice the row's leftover width, so the cross stays at the right
        // edge however long the text is.
        Text(content, color = Color(0xFFE65100), fontSize = 13.sp, modifier = Modifier.weight(1f).clickable(onClick = onAction))
        Spacer(Modifier.width(8.dp))
        Text("×", color = Color(0xFFE65100), fontSize = 16.sp, modifier = Modifier.clickable(onClick = onDismiss))
    }
}

/** No opened time: the server's hint, a message to the teacher, and a bought course's refund. */
@Composable
internal fun EmptyStateIM(imNotifyString: String, showEmptyAction: Boolean, onImButtonClick: (String) -> Unit, onEmptyRetry: () -> Unit) {
    // The same string is both the displayed label and the argument passed to onImButtonClick.
    val ask = stringResource(R.string.schedule_empty_ask)
    Column(modifier = Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(imNotifyString, color = colorResource(R.color.schedule_empty_text), fontSize = 15.sp)
        Text(ask, color = Color(0xFF1565C0), fontSize = 15.sp, modifier = Modifier.padding(top = 16.dp).clickable { onImButtonClick(ask) })
        // The refund action appears only when showEmptyAction is true. otherScheduleTableScreen
        // hands its body isSingleClass under that name.
        if (showEmptyAction) {
            Text(
                stringResource(R.string.schedule_empty_refund), color = Color(0xFF1565C0), fontSize = 15.sp,
                modifier = Modifier.padding(top = 16.dp).clickable(onClick = onEmptyRetry)
            )
        }
    }
}

@Composable
internal fun EmptyStateSingleClass() {
    EmptyText(stringResource(R.string.schedule_empty_single_class))
}

@Composable
internal fun EmptyStateFree() {
    EmptyText(stringResource(R.string.schedule_empty_free))
}

@Composable
private fun EmptyText(text: String) {
    // Fills the available space and centres the text in it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text, color = colorResource(R.color.schedule_empty_text), fontSize = 15.sp)
    }
}

/** A chosen slot: book it once or every week (the booking types), or close. */
@Composable
internal fun BookingSlotDetailBottomSheet(
    slot: BookingSlot,
    teacher: MemberInfo?,
    onDismiss: () -> Unit,
    onBook: (Long, Int) -> Unit
) {
    // A tap on the dimmed backdrop calls onDismiss. The sheet is aligned to the bottom centre.
    Box(modifier = Modifier.fillMaxSize().background(Color(0x66000000)).clickable(onClick = onDismiss), contentAlignment = Alignment.BottomCenter) {
        Column(modifier = Modifier.fillMaxWidth().background(Color.White).padding(20.dp)) {
            // The heading is the teacher's name (empty if unknown), the slot's day and then its
            // time.
            Text("${teacher?.name ?: ""} ${TimeUtil.formatDayLabel(slot.getDayBeginning())} ${slot.reserveTime()}", color = Color.Black, fontSize = 16.sp)
            // Both actions pass the slot's stamp and differ only in booking type. Neither calls
            // onDismiss, so closing the sheet after booking is left to onBook's caller.
            Text(
                stringResource(R.string.schedule_book_once), color = Color(0xFF1565C0), fontSize = 15.sp,
                modifier = Modifier.padding(top = 16.dp).clickable { onBook(slot.stamp, BookingSlot.BOOKING_TYPE_SINGLE) }
            )
            Text(
                stringResource(R.string.schedule_book_weekly), color = Color(0xFF1565C0), fontSize = 15.sp,
                modifier = Modifier.padding(top = 16.dp).clickable { onBook(slot.stamp, BookingSlot.BOOKING_TYPE_FIXED) }
            )
        }
    }
}
