/*
 * Shows a pull-to-refresh, paged list of booking requests with three filter tabs, and lets the
 * user cancel a request whose status is 1 through a confirmation dialog. The view model holds all
 * list state: its listFlow supplies both the cards and the load-more switch, and its loadingFlow
 * tells the refresh widget when to drop its indicators. Tab changes, pull-down and load-more are
 * forwarded to setStatusFilter, refresh and loadMore, and initData starts the first refresh.
 * Confirming the dialog calls cancelRequest, and registerListeners rewrites the matching item to
 * status 5 when cancelledRequestIdView emits its id, so that card redraws without reloading the
 * list.
 */
package cn.obvalia.junior.appointment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.junior.appointment.model.BookingRequest
import cn.obvalia.junior.appointment.viewmodel.BookingRequestViewModel
import coil.compose.AsyncImage
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.PagerIndicator
import com.obvalia.compose.widget.ShadowView
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState
import com.obvalia.utils.TimeUtil
import kotlinx.coroutines.launch

/**
 * Registered with ARouter under this path, so other modules open the screen by path rather than by
 * class reference.
 */
@Route(path = "/junior_appointment/request/appointment/list/activity", name = "请求预约列表")
class BookingRequestActivity : RendaVelBaseComposeActivity() {

    /**
     * Built on first access, from whichever of initData, registerListeners or composition reads it
     * first, and then shared by all of them and by showCancelDialog.
     */
    private val viewModel by lazy { createViewModel() }

    /**
     * Recomposes whenever listFlow or loadingFlow emits, because both are read through
     * collectAsState.
     */
    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            val listState = viewModel.listFlow.collectAsState()
            val loadingState = viewModel.loadingFlow.collectAsState()
            val smartSwipeRefreshState = rememberSmartSwipeRefreshState()
            val scope = rememberCoroutineScope()

            // Keyed on the loading value, so the block reruns on every change; only the change to
            // false clears the top and bottom flags, which ends the header and footer indicators
            // after a refresh or load-more finishes.
            LaunchedEffect(loadingState.value) {
                if (!loadingState.value) {
                    smartSwipeRefreshState.resetTopFlag()
                    smartSwipeRefreshState.resetBottomFlag()
                }
            }

            Column(
                modifier = Modifier.fillMaxSize(),
            ) {
                // The back callback receives an index, and only index 0 calls onBackPressed; other
                // indices are ignored.
                NavigationBar(
                    title = getString(R.string.q),
                    titleColor = Color.Black,
                    fontWeight = FontWeight.SemiBold,
                    showBackIcon = true,
                    backgroundColor = Color.White,
                    onBackClick = { i ->
                        if (i == 0) onBackPressed()
                    }
                )

                // The position of each title is the index passed to setStatusFilter, so the tabs
                // map to filters 0, 1 and 2.
                val tabs = arrayOf(
                    stringResource(R.string.a),
                    stringResource(R.string.y),
                    stringResource(R.string.B),
                )

                // The same colour resource serves as both the unselected and the indicator colour.
                PagerIndicator(
                    titles = tabs,
                    unselectedColor = colorResource(R.color.H),
                    selectedColor = colorResource(R.color.l),
                    indicatorColor = colorResource(R.color.H),
                    onSelected = { i ->
                        scope.launch {
                            viewModel.setStatusFilter(i)
                        }
                    }
                )

                // hasMore decides whether the load-more footer is active; when it is false,
                // scrolling to the end triggers no loadMore call.
                val itemList = listState.value
                SmartSwipeRefresh(
                    enableLoadMore = itemList.hasMore,
                    state = smartSwipeRefreshState,
                    headerIndicator = {
                        RotateFishIndicator(smartSwipeRefreshState.topFlag)
                    },
                    onRefresh = {
                        viewModel.refresh()
                    },
                    onLoadMore = {
                        viewModel.loadMore()
                    }
                ) {
                    LazyColumn {
                        // Each item becomes one card. An empty list renders nothing inside the
                        // refresh container, and pull-to-refresh is still available.
                        items(listState.value.items) { request ->
                            BookingRequestCard(request)
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun BookingRequestCard(bookingRequest: BookingRequest) {
        ShadowView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 4.dp, end = 12.dp)
                .clip(RoundedCornerShape(15.dp)),
            color = colorResource(id = R.color.b),
            cornerRadius = 8.dp,
            elevation = 20.dp,
        ) {
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(15.dp))
                    .background(Color.White)
                    .padding(vertical = 15.dp, horizontal = 20.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = GeneralTimeUtil.formatDateTime(bookingRequest.createTime * 1000L),
                        color = colorResource(R.color.l),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(Modifier.weight(1f))
                    // Status 1 and status 2 each have their own badge background, and every other
                    // status shares one colour.
                    val statusBg = colorResource(
                        when (bookingRequest.status) {
                            1 -> R.color.L
                            2 -> R.color.y
                            else -> R.color.D
                        }
                    )
                    Box(
                        modifier = Modifier
                            .background(statusBg, RoundedCornerShape(12.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Statuses 1 to 6 each get their own label and anything else falls back to
                        // one default. For example, status 4 gets R.string.w on background D with
                        // text colour r.
                        val statusText = when (bookingRequest.status) {
                            1 -> getString(R.string.y)
                            2 -> getString(R.string.u)
                            3 -> getString(R.string.z)
                            4 -> getString(R.string.w)
                            5 -> getString(R.string.v)
                            6 -> getString(R.string.x)
                            else -> getString(R.string.A)
                        }
                        val statusTextColor = colorResource(
                            when (bookingRequest.status) {
                                1 -> R.color.C
                                2 -> R.color.n
                                else -> R.color.r
                            }
                        )
                        Text(
                            text = statusText,
                            color = statusTextColor,
                            fontSize = 10.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AsyncImage(
                        model = bookingRequest.teacherAvatar,
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(20.dp)),
                    )

                    Spacer(modifier = Modifier.width(12.dp))

                    Column(
                        verticalArrangement = Arrangement.Center,
                        modifier = Modifier,
                    ) {
                        Text(
                            text = bookingRequest.teacherName ?: getString(R.string.D),
                            color = colorResource(R.color.l),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        // stamp is also read as seconds. The booked time is appended to a prefix
                        // string instead of being passed as a format argument.
                        Text(
                            text = getString(R.string.E) + GeneralTimeUtil.formatDateTime(
                                bookingRequest.stamp * 1000L
                            ),
                            color = colorResource(id = R.color.t),
                            fontSize = 14.sp
                        )
                    }

                }

                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Types 1 and any unknown type share the same background. Only type 2 changes
                    // the border and text colour. The label has a separate fallback for values
                    // other than 1 or 2.
                    Box(
                        modifier = Modifier
                            .background(
                                colorResource(
                                    when (bookingRequest.bookingType) {
                                        1 -> R.color.F
                                        2 -> R.color.A
                                        else -> R.color.F
                                    }
                                ), RoundedCornerShape(4.dp)
                            )
                            .border(
                                width = 0.5.dp,
                                color = colorResource(
                                    when (bookingRequest.bookingType) {
                                        2 -> R.color.m
                                        else -> R.color.v
                                    }
                                ),
                                shape = RoundedCornerShape(4.dp),
                            )
                            .padding(4.dp, 2.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = getString(
                                when (bookingRequest.bookingType) {
                                    1 -> R.string.G
                                    2 -> R.string.F
                                    else -> R.string.H
                                }
                            ),
                            color = colorResource(
                                when (bookingRequest.bookingType) {
                                    2 -> R.color.m
                                    else -> R.color.t
                                }
                            ),
                            fontSize = 12.sp
                        )
                    }

                    Spacer(modifier = Modifier.weight(1f))

                    // Only statuses 1, 2 and 3 put anything after the spacer. Every other status,
                    // including the 5 written after a cancel, leaves the right side of the footer
                    // empty.
                    when (bookingRequest.status) {
                        1 -> {
                            // Clickable box without ripple that opens the cancel confirmation dialog
                            val interactionSource = remember { MutableInteractionSource() }
                            // Background and border come before padding, so they cover the padded
                            // area. Because clickable also comes before padding, the whole padded
                            // box responds to taps.
                            Box(
                                modifier = Modifier
                                    .background(
                                        colorResource(R.color.b0),
                                        RoundedCornerShape(15.dp)
                                    )
                                    .border(
                                        width = 0.5.dp,
                                        color = colorResource(R.color.v),
                                        shape = RoundedCornerShape(15.dp),
                                    )
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                    ) {
                                        // The activity is passed both as the extension receiver
                                        // and as the explicit argument, and the dialog code uses
                                        // only the argument.
                                        showCancelDialog(bookingRequest, this@BookingRequestActivity)
                                    }
                                    .padding(horizontal = 8.dp, vertical = 4.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = getString(R.string.o),
                                    color = colorResource(R.color.r),
                                    fontSize = 14.sp
                                )
                            }
                        }

                        2, 3 -> {
                            // Status 2 always shows one fixed text. Status 3 picks its text from
                            // reason: 1 and 2 each have their own string and any other reason uses
                            // a default.
                            val reasonText = when (bookingRequest.status) {
                                2 -> getString(R.string.C)
                                else -> {
                                    when (bookingRequest.reason) {
                                        1 -> getString(R.string.r)
                                        2 -> getString(R.string.s)
                                        else -> getString(R.string.t)
                                    }
                                }
                            }
                            // Within this branch status is 2 or 3, so the text colour is n or C.
                            Text(
                                text = reasonText,
                                color = colorResource(
                                    when (bookingRequest.status) {
                                        2 -> R.color.n
                                        3 -> R.color.C
                                        else -> R.color.t
                                    }
                                ),
                                fontSize = 14.sp
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The first refresh starts before the base implementation runs, and the base result is
     * returned unchanged.
     */
    override fun initData(): Boolean {
        viewModel.refresh()
        return super.initData()
    }

    override fun registerListeners() {
        // Observed with the activity as lifecycle owner, so updates arrive only while it is
        // active. Every item whose id equals the emitted id is copied with status 5, and a null
        // emission matches nothing. Because 5 is not 1, the card redraws without its cancel button
        // and shows the status-5 label.
        viewModel.cancelledRequestIdView.observe(this) {
            viewModel.mapItems(
                { item -> it != null && item.id == it },
                { item ->
                    item.copy(status = 5)
                })
        }
    }

    companion object {
        /**
         * Creates the view model with a plain constructor; no factory or store is involved, so
         * each activity instance gets its own.
         */
        private fun createViewModel(): BookingRequestViewModel {
            return BookingRequestViewModel()
        }

        /**
         * Builds the confirmation text from the request time and shows a two-button alert. The
         * list itself changes only in registerListeners, when cancelledRequestIdView emits.
         */
        private fun BookingRequestActivity.showCancelDialog(
            r: BookingRequest,
            activity: BookingRequestActivity
        ) {
            // Seconds become milliseconds, and the value is then truncated to the start of its day
            // so the date label and weekday refer to the whole day. For example, a stamp of 3600
            // becomes 3600000 ms.
            val stampMills = r.stamp.toLong() * 1000L
            val dayStartMill = TimeUtil.getDayStartMillis(stampMills)
            val dateText = TimeUtil.formatDayLabel(dayStartMill)
            val weekdayText =
                ScheduleTimeUtils.getWeekdayName(activity, dayStartMill)
            // The weekday is put in parentheses after the date label, and the combined text
            // becomes the first format argument of the message.
            val weekDay = "$dateText($weekdayText)"
            // Only the hour and minute of the booked time go into the message, as its second
            // format argument.
            val time = TimeUtil.formatTime(r.stamp * 1000, "HH:mm")
            // These strings come from the base appointment module's R class, not the local R used
            // by the cards.
            val message = activity.getString(com.obvalia.base.appointment.R.string.C, weekDay, time)

            SimpleAlert.Builder(activity)
                .setTitle(activity.getString(com.obvalia.base.appointment.R.string.D))
                .setMessage(message)
                .setNegativeText(activity.getString(com.obvalia.base.appointment.R.string.A))
                .setConfirmText(activity.getString(com.obvalia.base.appointment.R.string.B))
                .setListener { action ->
                    if (action == SimpleAlert.SimpleAlertStatus.kConfirm) {
                        activity.viewModel.cancelRequest(r.id)
                    }
                }.show()
        }
    }
}
