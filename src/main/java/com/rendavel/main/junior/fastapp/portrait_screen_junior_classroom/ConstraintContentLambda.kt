/*
 * Builds the content of an appointment card inside a ConstraintLayout: a column of status text,
 * then either a row of lesson buttons or a single trailing button. Calling the class as a
 * composable first records the scope's helper hash and resets the scope. It then creates three
 * refs and lays out the children, and finally calls onHelpersChanged if the hash moved. Which
 * branch is drawn depends on isActive together with a nonzero lessonid. Every timing check
 * compares the current clock with stamp multiplied by 1000, so stamp is treated as seconds against
 * milliseconds. Click handlers are remembered objects keyed on the values they capture.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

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

/** Content of the appointment card's ConstraintLayout. */
internal class ConstraintContentLambda(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onHelpersChanged: () -> Unit,
    private val isActive: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context,
) {

    /**
     * The steps run in a fixed order: read the hash, reset, declare constraints, then compare.
     * Reordering them would make the final check compare against the wrong baseline.
     */
    @Composable
    operator fun invoke() {
        // Read before reset so the check at the end can tell whether this pass declared different
        // constraint helpers than the previous one.
        val helpersHashCode = scope.helpersHashCode
        // Clears the scope's state from the previous pass so the refs created next start fresh on
        // every recomposition.
        scope.reset()
        // Only two of the three refs are used in any pass: messageRef in the active branch,
        // buttonRef in the other.
        val (columnRef, buttonRef, messageRef) = scope.createRefs()
        // Kept across recompositions so the same constraint object is passed to constrainAs each
        // time.
        val constrainWithParentMargin = remember { ConstrainWithParentMargin.instance }
        with(scope) {
            Column(
                modifier = Modifier
                    .constrainAs(columnRef, constrainWithParentMargin)
                    .wrapContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Three outcomes. With stamp = 1000 (1,000,000 ms), an active card with a lesson
                // shows string j while now ≤ 1,000,000 and string l afterwards. Equality counts as
                // not started. Inactive cards and lessonid 0 show string h.
                val todayCountString = if (isActive && appointment.lessonid != 0L) {
                    val now = System.currentTimeMillis()
                    // 课程还未开始
                    if (now <= appointment.stamp * 1000L)
                        stringResource(id = R.string.j)
                    else
                        stringResource(id = R.string.l)
                } else
                    stringResource(id = R.string.h)

                // Inactive cards use color e for the headline; the rest of the card keeps color M.
                val color =
                    if (isActive) colorResource(id = R.color.M) else colorResource(id = R.color.e)
                Text(
                    text = todayCountString,
                    color = color,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                // Same condition as the branch below, so the lesson time line appears exactly when
                // the button row does.
                if (isActive && appointment.lessonid != 0L) {
                    val scheduledDateString =
                        ScheduleTimeUtils.formatScheduleDate(appointment.stamp * 1000L)
                    // The result of formatScheduleDate is used as the format pattern, with one
                    // argument of the form "<weekday> <HH:mm>", both derived from the same
                    // millisecond value.
                    val scheduledLessonDate = String.format(
                        scheduledDateString,
                        "${
                            ScheduleTimeUtils.getWeekdayName(
                                context, appointment.stamp * 1000L
                            )
                        } ${TimeUtil.formatTime(appointment.stamp * 1000L, "HH:mm")}"
                    )
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(id = R.dimen.b)
                        )
                    )
                    // 上课时间
                    Text(
                        text = if (appointment.reviewstatus == 1) {
                            // A reviewstatus of 1 appends string f after two spaces; any other
                            // value shows the time alone.
                            scheduledLessonDate + "  " + stringResource(id = R.string.f)
                        } else {
                            scheduledLessonDate
                        },
                        color = colorResource(id = R.color.M),
                        fontSize = 13.sp,
                        maxLines = 1,
                    )
                }
            }
            // The active branch places a row of buttons at messageRef below the column. Otherwise
            // a single button is placed at buttonRef beside the column.
            if (isActive && appointment.lessonid != 0L) {
                // Recreated only when columnRef changes, so recompositions reuse the same
                // constraint object.
                val bottomRef =
                    remember(columnRef) { ConstrainToReferenceBottom(columnRef) }
                Row(
                    modifier = Modifier.constrainAs(
                        messageRef, bottomRef
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The clock is read again here, apart from the headline's read. Both are fixed
                    // at composition time and change only when the card recomposes.
                    val now = System.currentTimeMillis()
                    // 课程还未开始
                    val isParent =
                        now <= appointment.stamp * 1000L && appointment.reviewstatus == 0 && !appointment.isViceCourse
                    // 距离上课不足3分钟, 且非副课、非平板
                    val isRunning =
                        !(appointment.stamp * 1000L - 180000 >= now || appointment.isViceCourse || AndroidPlatformUtil.isTablet(
                            context
                        ))
                    // Both flags can hold at once during the last three minutes before start, and
                    // isParent then decides the label and click behaviour. With a start of
                    // 1,000,000 ms the threshold is 820,000. At now = 820,001 on a phone, a main
                    // course with reviewstatus 0 gives isRunning = true and isParent = true, so
                    // string i is shown.
                    if (isRunning || isParent) {
                        Box(
                            modifier = Modifier
                                .height(dimensionResource(id = R.dimen.P))
                                .background(
                                    colorResource(id = R.color.L),
                                    RoundedCornerShape(
                                        dimensionResource(
                                            id = R.dimen.x
                                        )
                                    )
                                )
                                .border(
                                    dimensionResource(id = R.dimen.a0),
                                    colorResource(id = R.color.M),
                                    RoundedCornerShape(
                                        dimensionResource(
                                            id = R.dimen.x
                                        )
                                    )
                                )
                                .padding(horizontal = dimensionResource(id = R.dimen.m))
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = remember(isParent, appointment, context) {
                                        // Receives the same isParent flag that picks the label, so
                                        // the action and the text stay consistent; the handler is
                                        // rebuilt whenever any key changes.
                                        OpenCoursewareOrParentCheck(
                                            isParent,
                                            appointment,
                                            context
                                        )
                                    }
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // 按钮文字
                            Text(
                                text = stringResource(if (isParent) R.string.i else R.string.g),
                                color = colorResource(id = R.color.M),
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center,
                                maxLines = 1,
                            )
                        }
                        // Gap between the optional first button and the always-present second
                        // button, added only when the first is drawn.
                        Spacer(
                            modifier = Modifier.width(
                                dimensionResource(
                                    id = R.dimen.f
                                )
                            )
                        )
                    }
                    // Drawn whenever the active branch runs, regardless of isRunning or isParent.
                    Box(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.P))
                            .background(
                                colorResource(id = R.color.x),
                                RoundedCornerShape(
                                    dimensionResource(
                                        id = R.dimen.x
                                    )
                                )
                            )
                            .padding(horizontal = dimensionResource(id = R.dimen.m))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = remember(appointment, context) {
                                    // Keyed on appointment and context, so a new appointment
                                    // object yields a fresh handler.
                                    EnterClassroom(appointment, context)
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // 进入课堂按钮文字
                        Text(
                            text = stringResource(id = R.string.w),
                            color = colorResource(id = R.color.M),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                    }
                }
            } else {
                // Despite the name this holds a constraint set for constrainAs, not a Modifier; it
                // is rebuilt only when columnRef changes.
                val modifier = remember(columnRef) { ConstrainTrailingRow(columnRef) }
                Box(
                    modifier = Modifier
                        .constrainAs(buttonRef, modifier)
                        .height(dimensionResource(id = R.dimen.P))
                        .background(
                            colorResource(id = R.color.x),
                            RoundedCornerShape(
                                dimensionResource(
                                    id = R.dimen.x
                                )
                            )
                        )
                        .padding(horizontal = dimensionResource(id = R.dimen.m))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = remember(context) {
                                // Depends only on context, so the handler survives appointment
                                // changes.
                                OnDetailClick(
                                    context
                                )
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.k),
                        color = colorResource(id = R.color.M),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }
            }
        }
        // Compared after all constraints were declared, so onHelpersChanged fires only when this
        // pass changed the helper set.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
