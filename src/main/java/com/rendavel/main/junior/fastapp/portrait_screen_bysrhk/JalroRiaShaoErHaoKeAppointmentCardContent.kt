/*
 * Composable card body for a ConstraintLayout that shows one recent appointment's status and, next
 * to it, action buttons. invoke resets the scope, creates three references and puts a text column
 * at the start. Then it shows either a row of lesson buttons, when isActive holds and lessonid is
 * nonzero, or a single booking button. All time checks multiply stamp by 1000 to compare it with
 * System.currentTimeMillis. Clicks reach LessonNavigation only when context is a BaseActivity, and
 * onLayoutChanged runs when the scope's helpersHashCode changes during composition.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

/**
 * Implements a composable function type, so an instance can be passed where composable content is
 * expected. All inputs are constructor vals, so showing other data needs a new instance.
 */
internal class JalroRiaShaoErHaoKeAppointmentCardContent(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onLayoutChanged: () -> Unit,
    private val isActive: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The hash is read before reset so the check at the end can tell whether this composition
        // changed the helpers.
        val helpersHashCode = scope.helpersHashCode
        // Clears the scope before createRefs, so the references below are made fresh on each
        // composition.
        scope.reset()
        // Each composition constrains only two of the three: cardText always, headText in the
        // lesson branch and cardBg in the booking branch.
        val (cardText, cardBg, headText) = scope.createRefs()
        Column(
            modifier = scope.run {
                Modifier.constrainAs(cardText) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                }
            }
                .wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Example: if isActive holds, lessonid is 5 and stamp is 1000, the lesson starts at
            // 1_000_000 ms. A clock at 1_000_500 picks R.string.l and a clock at 999_000 picks
            // R.string.j. An inactive card, or one with lessonid 0, shows R.string.h.
            val text =
                stringResource(if (isActive && appointment.lessonid != 0L) if (System.currentTimeMillis() > appointment.stamp * 1000) R.string.l else R.string.j else R.string.h)
            Text(
                text = text,
                color = colorResource(if (isActive) R.color.M else R.color.e),
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1,
            )
            // The second line, with the date and time, appears only for a real lesson, under the
            // same condition as the button row below.
            if (isActive && appointment.lessonid != 0L) {
                val text2 = appointment.stamp.let {
                    // The result of formatScheduleDate is used as the format pattern, and the
                    // weekday name plus an HH:mm time is passed as its one argument.
                    String.format(
                        ScheduleTimeUtils.formatScheduleDate(it * 1000),
                        ScheduleTimeUtils.getWeekdayName(
                            context,
                            appointment.stamp * 1000
                        ) + " " + TimeUtil.formatTime(appointment.stamp * 1000, "HH:mm")
                    )
                }
                // Keeps a fixed gap between the status line and the schedule line.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.b)))
                // With reviewstatus 1, two spaces and R.string.f are appended to the schedule
                // text. Any other value leaves it unchanged.
                val text3 =
                    if (appointment.reviewstatus == 1) text2 + "  " + stringResource(R.string.f) else text2
                Text(
                    text = text3,
                    color = colorResource(R.color.M),
                    fontSize = 13.sp,
                    maxLines = 1,
                )
            }
        }
        // Same condition as the status text, so the lesson buttons and the schedule line always
        // appear together.
        if (isActive && appointment.lessonid != 0L) {
            Row(
                modifier = scope.run { Modifier.constrainAs(headText) { centerVerticallyTo(cardText) } },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The clock is read during composition, so isUpcoming, and the action a click
                // takes, stay fixed until the card recomposes.
                val now = System.currentTimeMillis()
                // Example: with the start at 1_000_000 ms, a clock at 999_000, reviewstatus 0 and
                // no vice course, this is true. Any clock after 1_000_000 makes it false.
                val isUpcoming =
                    (now <= appointment.stamp * 1000) && appointment.reviewstatus == 0 && !appointment.isViceCourse
                // The first button appears from three minutes before the lesson start, except for vice courses and on tablets
                if ((appointment.stamp * 1000 - 180000 < now) && !appointment.isViceCourse && !AndroidPlatformUtil.isTablet(
                        context
                    ) || isUpcoming
                ) {
                    // Outlined style for the first button: fill R.color.L with an R.color.M
                    // border, unlike the plain filled buttons.
                    val mod = Modifier.height(dimensionResource(R.dimen.P))
                        .background(
                            color = colorResource(R.color.L),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.x))
                        )
                        .border(
                            width = dimensionResource(R.dimen.a0),
                            color = colorResource(R.color.M),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.x))
                        )
                        .padding(
                            horizontal = dimensionResource(R.dimen.m),
                        )
                    // remember keeps one interaction source per position across recompositions.
                    // With indication null, a press shows no visual feedback.
                    val interactionSource = remember {
                        MutableInteractionSource()
                    }
                    Box(
                        modifier = mod.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) {
                            // Example with the start at 1_000_000 ms on a phone: at 900_000 the
                            // lesson is upcoming and the click opens the classroom. At 1_100_000
                            // it is not upcoming, the three-minute check still holds, and the
                            // click starts a replay instead.
                            if (isUpcoming) {
                                val finalContext = context
                                // When context is not a BaseActivity, the click does nothing.
                                if (finalContext is BaseActivity) {
                                    // The classroom gets the appointment's roomid, an empty string
                                    // and full screen on tablets, with lessonid passed separately.
                                    LessonNavigation().gotoClassroom(
                                        finalContext,
                                        Classroom(
                                            8,
                                            appointment.roomid,
                                            "",
                                            isFullScreen = AndroidPlatformUtil.isTablet(
                                                finalContext
                                            )
                                        ),
                                        appointment.lessonid
                                    )
                                }
                            } else {
                                if (context is BaseActivity) {
                                    // A replay needs both lessonid and lectureid from the
                                    // appointment.
                                    LessonNavigation().replaySingleCourse(
                                        context,
                                        appointment.lessonid,
                                        appointment.lectureid
                                    )
                                }
                            }
                        },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The label follows the same isUpcoming flag as the click, so the text
                        // always matches the action.
                        Text(
                            text = stringResource(if (isUpcoming) R.string.i else R.string.g),
                            color = colorResource(R.color.M),
                            textAlign = TextAlign.Center,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                        )
                    }
                    // The spacer is inside the condition, so it separates the buttons only when
                    // the first one is shown.
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.f)))
                }
                // The second button is shown on every active lesson card, with an R.color.x fill
                // and no border.
                val mod2 = Modifier.height(dimensionResource(R.dimen.P))
                    .background(
                        color = colorResource(R.color.x),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.x))
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.m),
                    )
                // A separate remember call, because each clickable Box needs its own interaction
                // source.
                val interactionSource = remember { MutableInteractionSource() }
                Box(
                    modifier = mod2.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) {
                        if (context is BaseActivity) {
                            // Opens the review screen for this lesson and lecture with the fixed
                            // arguments 0 and false.
                            LessonNavigation().gotoLessonReviewActivity(
                                context,
                                appointment.lessonid, appointment.lectureid, 0, false
                            )
                        }
                    },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.w),
                        color = colorResource(R.color.M),
                        textAlign = TextAlign.Center,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                }
            }
        } else {
            // The inactive or lessonless card gets only this button, placed through the cardBg
            // reference and centered vertically on the text column.
            val mod = scope.run {
                Modifier.constrainAs(cardBg) { centerVerticallyTo(cardText) }
            }
                .height(dimensionResource(R.dimen.P))
                .background(
                    color = colorResource(R.color.x),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.x))
                )
                .padding(
                    horizontal = dimensionResource(R.dimen.m),
                )
            // Same no-feedback click setup as the lesson buttons.
            val interactionSource = remember { MutableInteractionSource() }
            Box(modifier = mod.clickable(
                interactionSource = interactionSource,
                indication = null,
            ) {
                if (context is BaseActivity) {
                    // Opens booking with the fixed argument 1, whatever the appointment holds.
                    LessonNavigation().gotoHyBookingActivity(
                        context,
                        1
                    )
                }
            }, contentAlignment = Alignment.Center) {
                // Same text style as the lesson buttons, so all card buttons look alike.
                Text(
                    text = stringResource(R.string.k),
                    color = colorResource(R.color.M),
                    textAlign = TextAlign.Center,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }
        }
        // Notify when the constraint helpers changed during this composition
        if (scope.helpersHashCode != helpersHashCode) {
            // Lets the owner react, for example by laying out again, after this card's constraints
            // changed.
            onLayoutChanged.invoke()
        }
    }
}
