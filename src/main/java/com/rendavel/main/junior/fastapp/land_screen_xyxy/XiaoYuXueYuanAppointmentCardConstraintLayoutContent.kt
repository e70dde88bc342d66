/*
 * Builds the contents of an appointment card inside a ConstraintLayout: a title-and-time column
 * pinned to the parent's top-start corner, and beneath it either a row of one or two action
 * buttons or a single fallback button. The class only holds what its caller passes in, and
 * composeAppointmentContent reads those values during composition. Each call snapshots the scope's
 * helper hash, resets the scope, creates fresh references, places the children, then calls
 * onLayoutChanged when the hash has moved. The branch is chosen by showScheduleInfo together with
 * a nonzero lessonid, and the same test decides both the title and which buttons appear.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.rendavel.main.junior.fastapp.land_screen_xyxy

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.rendavel.home.junior.R
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

/**
 * 预约卡片中 ConstraintLayout 的内容组合函数。
 */
class XiaoYuXueYuanAppointmentCardConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onLayoutChanged: () -> Unit,
    private val showScheduleInfo: Boolean,
    private val appointment: RecentAppointment,
    private val context: android.content.Context,
    private val onEnterClick: (showJoinBtn: Boolean, ann: RecentAppointment, ctx: android.content.Context) -> Unit
) {
    /**
     * Must run inside the content lambda of the ConstraintLayout that owns scope, because every
     * child is constrained through that scope's references.
     */
    @androidx.compose.runtime.Composable
    fun composeAppointmentContent() {
        // Taken before reset() so the comparison at the end shows whether this composition changed
        // the scope's helper state.
        val latestHash = scope.helpersHashCode
        // Clears earlier references and helper state so createRefs starts over on every
        // recomposition instead of piling up.
        scope.reset()

        // Three references are made, but one pass uses only two: columnRef always, plus
        // actionRowRef in the schedule branch or buttonRef in the fallback branch.
        val (columnRef, buttonRef, actionRowRef) = scope.createRefs()

        // 标题和时间信息
        Column(
            modifier = with(scope) {
                // Anchors the column to the parent's top-start; both button branches hang off its
                // bottom and start.
                Modifier.constrainAs(columnRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
            }
                .wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题
            val titleRes = if (showScheduleInfo && appointment.lessonid != 0L) {
                // stamp is in seconds and is scaled to milliseconds before the clock comparison,
                // e.g. 1700000000 becomes 1700000000000. A start time exactly equal to now still
                // counts as upcoming.
                if (System.currentTimeMillis() <= appointment.stamp * 1000) {
                    R.string.j
                } else {
                    // Used once the start time has passed.
                    R.string.l
                }
            } else {
                // Used when schedule info is hidden or lessonid is 0, whatever the time.
                R.string.h
            }
            
            Text(
                text = stringResource(titleRes),
                color = colorResource(R.color.e),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )

            // 课程时间信息
            if (showScheduleInfo && appointment.lessonid != 0L) {
                // 直接在代码中格式化时间
                val dateFormat = ScheduleTimeUtils.formatScheduleDate(appointment.stamp * 1000)
                // The string from formatScheduleDate serves as the format pattern, and its single
                // argument is the weekday name, a space and the HH:mm time. The date, weekday and
                // time all come from the same millisecond value.
                val timeWithWeekday = String.format(
                    dateFormat,
                    ScheduleTimeUtils.getWeekdayName(context, appointment.stamp * 1000) + " " +
                            TimeUtil.formatTime(appointment.stamp * 1000, "HH:mm")
                )
                
                // The gap exists only together with the time line, so a title with no schedule has
                // no trailing space.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.S)))

                // A reviewstatus of exactly 1 appends string f after two spaces; any other value
                // shows the time alone.
                Text(
                    text = if (appointment.reviewstatus == 1) {
                        "$timeWithWeekday  ${stringResource(R.string.f)}"
                    } else {
                        timeWithWeekday
                    },
                    color = colorResource(R.color.n),
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }

        // Same test as the title, so the title and the button set always agree.
        if (showScheduleInfo && appointment.lessonid != 0L) {
            // 使用Row进行水平布局，保证按钮在同一行显示
            Row(
                modifier = with(scope) {
                    // The row sits under the column and lines up with its start edge.
                    Modifier.constrainAs(actionRowRef) {
                        top.linkTo(columnRef.bottom)
                        start.linkTo(columnRef.start)
                    }
                },
                horizontalArrangement = Arrangement.Start
            ) {
                // The clock is read once so both flags below judge the same instant.
                val now = System.currentTimeMillis()
                val courseStartTime = appointment.stamp * 1000
                // True from any time before start up to the start itself, but only when
                // reviewstatus is 0 and this is not a vice course.
                val canJoinClass = now <= courseStartTime && appointment.reviewstatus == 0 && !appointment.isViceCourse
                // 距开课不足 3 分钟、非副课且非平板时显示
                val showJoinBtn = !(courseStartTime - (3 * 60 * 1000) >= now ||
                        appointment.isViceCourse ||
                        AndroidPlatformUtil.isTablet(context))

                // 第一个按钮 - 仅在符合条件时显示，位于第二个按钮左侧
                if (showJoinBtn || canJoinClass) {
                    // The first button shows when either flag holds. With start at 600000 ms and
                    // now at 500000 ms, canJoinClass can be true, while showJoinBtn is true
                    // because 420000 is not at least 500000, provided the course is not a vice
                    // course and the device is not a tablet. Its interaction source lives only
                    // while this branch is composed.
                    val startTime = remember { MutableInteractionSource() }
                    Box(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.O))
                            .background(
                                colorResource(R.color.M),
                                RoundedCornerShape(dimensionResource(R.dimen.v))
                            )
                            .border(
                                dimensionResource(R.dimen.a0),
                                colorResource(R.color.c),
                                RoundedCornerShape(dimensionResource(R.dimen.v))
                            )
                            .padding(
                                horizontal = dimensionResource(R.dimen.f),
                                vertical = 0.dp
                            )
                            .clickable(
                                interactionSource = startTime,
                                indication = null,
                                onClick = {
                                    onEnterClick(canJoinClass, appointment, context)
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The label follows canJoinClass alone, and the click hands canJoinClass
                        // to onEnterClick as its first argument.
                        Text(
                            text = if (canJoinClass) stringResource(R.string.i) else stringResource(R.string.g),
                            color = colorResource(R.color.c),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }

                    // Placed inside the condition so the second button starts flush at the left
                    // when the first is hidden.
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.f)))
                }

                // 第二个按钮
                val enterCourse = remember { MutableInteractionSource() }
                // Always shown in the schedule branch, with the first button's colours swapped.
                // Its click calls enterCourseOrClassroom, not onEnterClick.
                Box(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.O))
                        .background(
                            colorResource(R.color.c),
                            RoundedCornerShape(dimensionResource(R.dimen.v))
                        )
                        .padding(
                            horizontal = dimensionResource(R.dimen.f),
                            vertical = 0.dp
                        )
                        .clickable(
                            interactionSource = enterCourse,
                            indication = null,
                            onClick = {
                                enterCourseOrClassroom(appointment, context)
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.w),
                        color = colorResource(R.color.M),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        } else {
            // 没有课程信息时的按钮
            val openApp = remember { MutableInteractionSource() }
            // Fallback when there is no schedule to show. It is constrained through buttonRef
            // under the column, and its click passes onEnterClick on to openCourseDialog.
            Box(
                modifier = with(scope) {
                    Modifier.constrainAs(buttonRef) {
                        top.linkTo(columnRef.bottom)
                        start.linkTo(columnRef.start)
                    }
                }
                    .height(dimensionResource(R.dimen.O))
                    .background(
                        colorResource(R.color.C),
                        RoundedCornerShape(dimensionResource(R.dimen.v))
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.f),
                        vertical = 0.dp
                    )
                    .clickable(
                        interactionSource = openApp,
                        indication = null,
                        onClick = {
                            openCourseDialog(context, onEnterClick)
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.k),
                    color = colorResource(R.color.m),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }

        if (scope.helpersHashCode != latestHash) {
            // Called only when composing changed the helper hash, so the caller hears about it
            // just when the layout helpers differ from the previous pass.
            onLayoutChanged()
        }
    }
}
