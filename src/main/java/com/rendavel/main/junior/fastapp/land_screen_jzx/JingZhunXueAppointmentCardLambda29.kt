/*
 * Draws one appointment card inside a ConstraintLayout scope that the caller supplies: a status
 * column at the top-left, and below it either a row of course buttons or a single fallback button.
 * Every branch depends on isCourse and appointment.lessonid, and the timed parts compare
 * appointment.stamp, which is in seconds, against the clock in milliseconds. The clickable areas
 * hand off to onClick, enterClassroom or openDefaultAction. After the layout is built, the code
 * compares the scope's helper hash with the value taken before reset and, if it changed, invokes
 * onLayoutChanged so the caller can react to the new constraints.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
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
import com.rendavel.home.R
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

/**
 * Holds everything one composition of the card needs: the ConstraintLayoutScope it draws into, the
 * appointment, a Context for resources and utilities, and two callbacks.
 */
class JingZhunXueAppointmentCardLambda29(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onLayoutChanged: () -> Unit,
    private val isCourse: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context,
    private val onClick: (
        shouldEnterClassroom: Boolean,
        appointment: RecentAppointment,
        context: Context,
    ) -> Unit,
) {
    @Composable
    fun composeContent() {
        // The hash is read before reset so the check at the end can compare this composition's
        // helpers with the ones left by the previous one.
        val constraintLayoutChangeRecorder = scope.helpersHashCode
        // Clearing the scope first means the refs below are created fresh on each recomposition
        // instead of piling up on old helpers.
        scope.reset()
        // Only one of btnRef and timeRef gets constrained in any composition, because each belongs
        // to one side of the course check further down.
        val (statusRef, timeRef, btnRef) = scope.createRefs()
        Column(
            modifier = with(scope) {
                Modifier
                    .constrainAs(statusRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                    .wrapContentSize()
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // 上课状态
            Text(
                text = stringResource(
                    if (!isCourse || appointment.lessonid == 0L) {
                        // Used for anything that is not a course, and for a course whose lessonid
                        // is 0, whatever the time.
                        R.string.l
                    } else if (System.currentTimeMillis() > appointment.stamp * 1000) {
                        // The stamp is scaled to milliseconds before comparing, so 1_700_000_000
                        // becomes 1_700_000_000_000; the comparison is strict, so p appears only
                        // once that instant has passed.
                        R.string.p
                    } else {
                        // Also covers the case where the current millisecond equals the start
                        // exactly.
                        R.string.n
                    }
                ),
                color = colorResource(R.color.e),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )

            // The date line appears under the same condition as the course status. The string
            // returned by formatScheduleDate is used as the format pattern, and its single
            // argument is the weekday name plus a space plus HH:mm. The !! throws if that pattern
            // is null.
            if (isCourse && appointment.lessonid != 0L) {
                // 上课时间日期
                val time = String.format(
                    ScheduleTimeUtils.formatScheduleDate(appointment.stamp * 1000)!!,
                    ScheduleTimeUtils.getWeekdayName(
                        context,
                        appointment.stamp * 1000
                    ) + " " + TimeUtil.formatTime(
                        appointment.stamp * 1000,
                        "HH:mm"
                    )
                )
                // The gap is added only together with the date line, so a card without a lesson
                // has nothing under the status text.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.H)))
                // When reviewstatus is 1, string j is appended after two spaces; any other value
                // shows the time alone.
                Text(
                    text = if (appointment.reviewstatus == 1) {
                        "$time  ${stringResource(R.string.j)}"
                    } else {
                        time
                    },
                    color = colorResource(R.color.j),
                    fontSize = 13.sp,
                    maxLines = 1,
                )
            }
        }

        // Repeats the status column's condition, so the button row and the date line always appear
        // together.
        if (isCourse && appointment.lessonid != 0L) {
            Row(
                modifier = with(scope) {
                    Modifier.constrainAs(btnRef) {
                        top.linkTo(statusRef.bottom)
                        start.linkTo(statusRef.start)
                    }
                },
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // 按时间确定切换老师按钮、进入教室按钮展示逻辑
                val currentTime = System.currentTimeMillis()
                // showSwitchTeacher holds until the start instant, inclusive. showEnter turns on
                // 180000 ms before the start and has no end, so both are true in the final three
                // minutes. For example, with stamp*1000 = 1_000_000 and the clock at 900_000, both
                // flags hold.
                val showSwitchTeacher =
                    currentTime <= appointment.stamp * 1000 && appointment.reviewstatus == 0 && !appointment.isViceCourse
                // 上课前3分钟才展示进入教室按钮
                val showEnter =
                    appointment.stamp * 1000 - 180000 < currentTime && !appointment.isViceCourse &&
                        !AndroidPlatformUtil.isLargeDisplay(context)

                // The first button's label and the flag passed to onClick both follow
                // showSwitchTeacher. The callback gets true exactly when the enter label is
                // shown. Vice courses and large displays never get the enter variant of this
                // button.
                if (showEnter || showSwitchTeacher) {
                    // The outlined button draws fill color z with a border in color d, the reverse
                    // of the filled button beside it, which uses d as its fill and z for its text.
                    Box(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.F))
                            .background(
                                color = colorResource(R.color.z),
                                shape = RoundedCornerShape(dimensionResource(R.dimen.s))
                            )
                            .border(
                                width = dimensionResource(R.dimen.P),
                                color = colorResource(R.color.d),
                                shape = RoundedCornerShape(dimensionResource(R.dimen.s))
                            )
                            .padding(horizontal = dimensionResource(R.dimen.j))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    onClick.invoke(!showSwitchTeacher, appointment, context)
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(
                                if (showSwitchTeacher) {
                                    // Chosen whenever switching is still allowed, even inside the
                                    // three-minute window where showEnter is also true.
                                    R.string.m
                                } else {
                                    // Reached only when showEnter is true and showSwitchTeacher is
                                    // false, meaning after the start time or once reviewstatus is
                                    // no longer 0.
                                    R.string.k
                                }
                            ),
                            color = colorResource(R.color.d),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                    }
                    // The spacer belongs inside the condition, so the filled button sits flush at
                    // the start when no outlined button comes before it.
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.f)))
                }

                // This filled button is drawn for every course card with a lesson, whatever the
                // time, vice flag or display size. It always calls enterClassroom rather than
                // onClick.
                Box(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.F))
                        .background(
                            color = colorResource(R.color.d),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.s))
                        )
                        .padding(horizontal = dimensionResource(R.dimen.j))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                enterClassroom(
                                    appointment = appointment,
                                    context = context
                                )
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Label Z is fixed and does not change with time or review state.
                    Text(
                        text = stringResource(R.string.Z),
                        color = colorResource(R.color.z),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }
            }
        } else {
            // Used for non-course cards and for lessons with id 0. It takes timeRef under the
            // status text, and its click passes the caller's onClick straight to
            // openDefaultAction.
            Box(
                modifier = with(scope) {
                    Modifier.constrainAs(timeRef) {
                        top.linkTo(statusRef.bottom)
                        start.linkTo(statusRef.start)
                    }
                }
                    .height(dimensionResource(R.dimen.F))
                    .background(
                        color = colorResource(R.color.v),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.s))
                    )
                    .padding(horizontal = dimensionResource(R.dimen.j))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            openDefaultAction(context = context, onClick = onClick)
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Shows fixed label o in color i on the v background.
                Text(
                    text = stringResource(R.string.o),
                    color = colorResource(R.color.i),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
        }

        // 约束辅助项有变化时通知外部
        if (scope.helpersHashCode != constraintLayoutChangeRecorder) {
            // This is reached only after every ref used in this composition has been constrained,
            // so the hash reflects the complete layout.
            onLayoutChanged.invoke()
        }
    }
}
