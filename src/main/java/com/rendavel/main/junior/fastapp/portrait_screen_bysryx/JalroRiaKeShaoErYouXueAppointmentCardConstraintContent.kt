/*
 * Renders the content of one appointment card inside a ConstraintLayoutScope passed in by the
 * caller. A description column is pinned to the parent start, and a button area sits beside it.
 * One condition, lesson actions enabled and a non-zero lessonid, picks the title, adds a formatted
 * lesson-time line and decides which button area is placed. In the lesson case, the current clock
 * compared with the appointment's stamp (scaled by 1000 to milliseconds) decides whether an extra
 * entry button appears and which label it shows. Click handlers come from
 * ParentCheckOrEnterAction, CourseTaskAction and AppointmentCourseAction and are remembered
 * against their inputs.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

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
 * 预约卡片内容组件
 * 基于 ConstraintLayout 方式实现
 */
internal class JalroRiaKeShaoErYouXueAppointmentCardConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onLayoutChanged: () -> Unit,
    private val showLessonActions: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context
) {

    /**
     * The clock is read during composition, so time-dependent titles and buttons only change when
     * the card recomposes; nothing here schedules a recomposition when the start time passes.
     */
    @Composable
    fun composeCardContent() {
        scope.reset()
        // Only two of the three refs are constrained per composition: operatorArea in the lesson
        // branch, reportButtonRef otherwise.
        val (descriptionRef, reportButtonRef, operatorArea) = scope.createRefs()

        Column(
            modifier = with(scope) {
                Modifier
                    .constrainAs(descriptionRef) {
                        // Only the start is linked, so the column wraps its content and the button
                        // area is laid out in the space to its right or at the parent end.
                        start.linkTo(parent.start)
                    }
                    .wrapContentSize()
            },
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // With stamp 600 the start is 600000 ms, so now = 600000 still gives R.string.j (the
            // test is <=) and 600001 gives R.string.l; hidden actions or lessonid 0 always give
            // R.string.h.
            val title = if (showLessonActions && appointment.lessonid != 0L) {
                if (System.currentTimeMillis() <= appointment.stamp * 1000) {
                    stringResource(id = R.string.j)
                } else {
                    stringResource(id = R.string.l)
                }
            } else {
                stringResource(id = R.string.h)
            }
            Text(
                title,
                color = colorResource(id = R.color.e),
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1
            )
            // Repeats the title's condition, so a lessonid of 0 shows no time line and falls
            // through to the single button in the else branch below.
            if (showLessonActions && appointment.lessonid != 0L) {
                var lessonTime: String = ScheduleTimeUtils.formatScheduleDate(
                    appointment.stamp * 1000
                )
                val weekDay: String = ScheduleTimeUtils.getWeekdayName(
                    context, appointment.stamp * 1000
                )
                val beginTime: String = TimeUtil.formatTime(
                    appointment.stamp * 1000, "HH:mm"
                )

                val weekdayAndBeginTime = "${weekDay} ${beginTime}"

                // The formatted date is used as a format pattern with one argument, so its
                // placeholder receives the weekday and HH:mm start time; a pattern without a
                // placeholder ignores the argument.
                lessonTime = String.format(lessonTime, *arrayOf(weekdayAndBeginTime))
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.b)))

                // Review status 1 appends R.string.f after two spaces; status 0 is the only value
                // that allows the review-entry button below.
                if (appointment.getReviewstatus() == 1) {
                    lessonTime += "  ${stringResource(id = R.string.f)}"
                }
                Text(
                    lessonTime,
                    color = colorResource(id = R.color.n),
                    fontSize = 13.sp,
                    maxLines = 1
                )
            }
        }

        // 操作按钮区域，根据状态显示
        if (showLessonActions && appointment.lessonid != 0L) {
            // Linked between the description end and the parent end, and vertically centred on the
            // description column through its top and bottom.
            Row(
                modifier = with(scope) {
                    Modifier.constrainAs(operatorArea) {
                        start.linkTo(descriptionRef.end)
                        top.linkTo(descriptionRef.top)
                        bottom.linkTo(descriptionRef.bottom)
                        end.linkTo(parent.end)
                    }
                },
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                val currentTimeMillis = System.currentTimeMillis()
                // With stamp 600 and a non-vice course: at now = 500000 ms the review flag is true
                // (500000 <= 600000 and status 0) and the lesson flag is true on a non-tablet
                // (420000 < 500000); at 700000 only the lesson flag holds, since it has no upper
                // bound.
                val enterReviewRoom =
                    currentTimeMillis <= appointment.stamp * 1000 && appointment.getReviewstatus() == 0 && !appointment.isViceCourse()
                // 开课前 3 分钟起可进入
                val enterLessonRoom = if (appointment.stamp * 1000 - 180000 < currentTimeMillis && !appointment.isViceCourse() && !AndroidPlatformUtil.isTablet(context)) {
                    true
                } else {
                    false
                }
                // If both flags hold, enterReviewRoom decides both the label (R.string.i) and the
                // value passed to ParentCheckOrEnterAction.
                if (enterLessonRoom || enterReviewRoom) {
                    val interactionSource = remember {
                        MutableInteractionSource()
                    }
                    // indication = null turns off the visual click feedback; the handler is
                    // remembered with keys enterReviewRoom, appointment and context, so it is
                    // rebuilt only when one of those changes.
                    Box(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.P))
                            .background(
                                color = colorResource(R.color.M),
                                shape = RoundedCornerShape(dimensionResource(id = R.dimen.x))
                            )
                            .border(
                                dimensionResource(id = R.dimen.a0),
                                colorResource(id = R.color.c),
                                shape = RoundedCornerShape(dimensionResource(id = R.dimen.x))
                            )
                            .padding(horizontal = dimensionResource(id = R.dimen.m))
                            .clickable(interactionSource = interactionSource, indication = null, onClick = remember(enterReviewRoom, appointment, context) { ParentCheckOrEnterAction(enterReviewRoom, appointment, context) }),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = if (enterReviewRoom) {
                                stringResource(
                                    id = R.string.i
                                )
                            } else {
                                stringResource(id = R.string.g)
                            },
                            color = colorResource(id = R.color.c),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }
                    // The gap is added only together with the entry button, so the course-task
                    // button sits flush at the row start when the entry button is absent.
                    Spacer(
                        modifier = Modifier.width(dimensionResource(id = R.dimen.f))
                    )
                }

                val nameInteractionSource = remember {
                    MutableInteractionSource()
                }
                // Always present in the lesson branch; its colours reverse those of the entry
                // button, with a fill of R.color.c and text in R.color.M.
                Box(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.P))
                        .background(
                            color = colorResource(id = R.color.c),
                            shape = RoundedCornerShape(size = dimensionResource(id = R.dimen.x))
                        )
                        .padding(horizontal = dimensionResource(id = R.dimen.m))
                        .clickable(interactionSource = nameInteractionSource, indication = null, onClick = remember(appointment, context) { CourseTaskAction(appointment, context) }),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.w),
                        color = colorResource(R.color.M),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        } else {
            // This branch covers items where lesson actions are hidden or the lesson id is 0. The
            // button's end is tied to the parent, and its top and bottom to the description column.
            Box(
                modifier = with(scope) {
                    // The interaction source is remembered inside the modifier chain, and the
                    // handler is keyed on context alone because this button does not use the
                    // appointment.
                    Modifier
                        .constrainAs(reportButtonRef) {
                            end.linkTo(parent.end)
                            top.linkTo(descriptionRef.top)
                            bottom.linkTo(descriptionRef.bottom)
                        }
                }
                    .height(dimensionResource(id = R.dimen.P))
                    .background(
                        color = colorResource(id = R.color.c),
                        shape = RoundedCornerShape(dimensionResource(id = R.dimen.x))
                    )
                    .padding(horizontal = dimensionResource(id = R.dimen.m))
                    .clickable(
                        interactionSource = remember {
                            MutableInteractionSource()
                        },
                        indication = null,
                        onClick = remember(context) { AppointmentCourseAction(context) }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The label is fixed to R.string.k, whatever the appointment's stamp or review
                // status.
                Text(
                    text = stringResource(id = R.string.k),
                    color = colorResource(R.color.M),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
    }
}
