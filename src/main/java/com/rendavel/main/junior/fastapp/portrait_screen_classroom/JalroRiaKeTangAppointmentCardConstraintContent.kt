/*
 * Lays out the inside of an appointment card in a ConstraintLayout scope that the caller supplies.
 * A text column is anchored at the start, and one or two action buttons sit at the end, aligned
 * vertically with that column. Which texts and buttons appear depends on showLessonStatus, on
 * whether the appointment's lessonid is non-zero, and on how the current clock time compares with
 * the appointment's stamp. The code treats stamp as seconds and multiplies it by 1000 to get
 * milliseconds. composeCardContent must run inside the ConstraintLayout that owns scope, because
 * it resets that scope's constraints and declares them again on each composition. Clicks go to
 * action objects built from the appointment and context.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

/**
 * Holds what one card needs for one composition: scope receives the constraint declarations, and
 * appointment and context feed both the displayed texts and the click actions.
 */
class JalroRiaKeTangAppointmentCardConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val slot: Int,
    private val onChanged: () -> Unit,
    private val showLessonStatus: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context
) {
    /**
     * Called from the card's inner ConstraintLayout, which re-measures on its own when the
     * constraints change.
     */
    @Composable
    fun composeCardContent(){
        // Inside this block, reset, createRefs and constrainAs all act on the caller's
        // ConstraintLayout rather than on a new one.
        with(scope){

            // reset() clears the scope's constraints from the previous pass before they are declared again.
            reset()

            //对应就是在xml中为View设置一个id属性
            val (startRef,endRef,courseActionRef) = createRefs()

            // The column wraps its content, so its measured top and bottom become the vertical
            // reference that the end-side buttons link to.
            Column(modifier = Modifier.constrainAs(startRef) {
                //对应App:layout_constraintStart_toStartOf="parent"
                //对应App:layout_constraintTop_toTopOf="parent"
                //注意左、右、上、下 不管是 parent 还是 end 全部都使用的是对应 ref 的左、右、上、下
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                // Because both top and bottom are linked to the parent, the column is centred
                // vertically in the card instead of pinned to the top.
                bottom.linkTo(parent.bottom)
            }
                .wrapContentSize(),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                // The title is h whenever the status is hidden or lessonid is 0. Only a booked
                // lesson with the status shown chooses between j and l by time.
                val typeRes = if (showLessonStatus) {
                    if (appointment.lessonid == 0L) {
                        //未预约状态
                        R.string.h
                    } else {
                        //预约状态,判断课程是否开始
                        val now = System.currentTimeMillis()
                        // Multiplying stamp by 1000 puts it in milliseconds before the comparison.
                        // The flag stays true until the current time passes that moment. For
                        // example, stamp 100 gives 100000 ms: at now 99999 the title is j, and at
                        // now 100001 it is l.
                        val lessonStarted = now <= (appointment.stamp * 1000)
                        if (lessonStarted) {
                            R.string.j
                        } else {
                            R.string.l
                        }
                    }
                } else {
                    R.string.h
                }
                Text(
                    text = stringResource(typeRes),
                    color = colorResource(R.color.e),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal,
                    maxLines = 1
                )
                if (showLessonStatus) {
                    if (appointment.lessonid != 0L) {
                        // The result of formatScheduleDate is used as a format pattern. The next
                        // step fills it with the weekday name and the HH:mm time of the same
                        // moment, joined by one space.
                        var time: String =
                            ScheduleTimeUtils.formatScheduleDate(appointment.stamp * 1000)
                        time = String.format(
                            time, ScheduleTimeUtils.getWeekdayName(context, appointment.stamp * 1000) + " " + TimeUtil.formatTime(
                                appointment.stamp * 1000,
                                "HH:mm"
                            )
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.b)))

                        //上课时间
                        Text(
                            text = if (appointment.getReviewstatus() == 1) {
                                // Review status 1 appends the f text after two spaces. Any other
                                // status shows the time on its own.
                                time + "  " + stringResource(R.string.f)
                            } else {
                                time
                            },
                            color = colorResource(R.color.n),
                            fontSize = 13.sp,
                            maxLines = 1,
                        )
                    }
                }
            }

            // Actions are drawn for exactly the case in which the time line appears. Otherwise the
            // else branch places a single button on endRef, so courseActionRef and endRef are
            // never both constrained in the same pass.
            if (showLessonStatus && appointment.lessonid != 0L) {
                Row(
                    modifier = Modifier.constrainAs(courseActionRef) {
                        //对应App:layout_constraintEnd_toEndOf="parent"
                        end.linkTo(parent.end)
                        //注意左、右、上、下 不管是 parent 还是 end 全部都使用的是对应 ref 的左、右、上、下
                        top.linkTo(startRef.top)
                        bottom.linkTo(startRef.bottom)
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both flags below compare against this single clock reading, so they agree on
                    // one moment.
                    val now = System.currentTimeMillis()
                    // Review is offered only before the lesson time is reached, only while review
                    // status is still 0, and only for a course that is not a vice course.
                    val showReviewAction =
                        now <= appointment.stamp * 1000 && appointment.getReviewstatus() == 0 && !appointment.isViceCourse()
                    // Join is offered from 180000 ms (three minutes) before the lesson time
                    // onward, except for vice courses and on tablets. With the lesson at T ms, at
                    // T minus 120000 the test T - 180000 >= now is false, so join shows. At T
                    // minus 300000 the test is true, so join is hidden.
                    val showJoinAction =
                        !((appointment.stamp * 1000) - (3 * 60 * 1000) >= now || appointment.isViceCourse() || AndroidPlatformUtil.isTablet(
                            context
                        ))
                    // A single button covers both offers. Its label and its click action both take
                    // showReviewAction, so when both flags hold it shows the review label and
                    // builds the review variant of the action.
                    if (showJoinAction || showReviewAction) {
                        Box(modifier = Modifier
                            .height(dimensionResource(id = R.dimen.P))
                            .background(
                                color = colorResource(id = R.color.M),
                                shape = RoundedCornerShape(dimensionResource(id = R.dimen.x))
                            )
                            .border(
                                width = dimensionResource(id = R.dimen.a0),
                                color = colorResource(id = R.color.x),
                                shape = RoundedCornerShape(dimensionResource(id = R.dimen.x))
                            )
                            .padding(
                                horizontal = dimensionResource(id = R.dimen.m),
                                vertical = 0.dp
                            )

                            .clickable(
                                remember { MutableInteractionSource() },
                                indication = null,
                                onClick = remember(showReviewAction,appointment,context) {
                                    // remember keyed on these three values reuses the same handler
                                    // across recompositions and builds a new one when any of them
                                    // changes.
                                    ParentCheckDialogAction(showReviewAction, appointment, context)
                                }
                            ),
                            contentAlignment = Alignment.Center) {
                            Text(
                                text = stringResource(
                                    if (showReviewAction) {
                                        // Review wins the label whenever it is offered; the g
                                        // label appears only when join alone is true.
                                        R.string.i
                                    } else {
                                        R.string.g
                                    }
                                ),
                                color = colorResource(id = R.color.x),
                                fontWeight = FontWeight.Bold,
                                fontSize = 17.sp,
                                textAlign = TextAlign.Center,
                                maxLines = 1
                            )
                        }
                        // The spacer exists only alongside the first button, so when that button
                        // is absent the second button sits at the start of the row.
                        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.f)))
                    }
                    // This second button is drawn for every booked lesson with the status shown,
                    // whatever the two flags above say. indication = null suppresses the visual
                    // press feedback, as it does on the other buttons.
                    Box(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.P))
                            .background(
                                color = colorResource(id = R.color.x),
                                shape = RoundedCornerShape(dimensionResource(id = R.dimen.x))
                            )
                            .padding(
                                horizontal = dimensionResource(id = R.dimen.m),
                                vertical = 0.dp
                            )
                            .clickable(
                                remember { MutableInteractionSource() },
                                indication = null,
                                onClick = remember(appointment,context) {
                                    // This handler is keyed only on appointment and context,
                                    // because this action takes no flag.
                                    ViceCourseOrSingleClassAction(appointment, context)
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.w),
                            color = colorResource(id = R.color.M),
                            fontWeight = FontWeight.Bold,
                            fontSize = 17.sp,
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }
                }
            } else {
                // This case covers a hidden status or no booked lesson. It shows one button,
                // vertically aligned with the text column, whose action depends only on context.
                Box(modifier = Modifier.constrainAs(endRef) {
                    //对应App:layout_constraintEnd_toEndOf="parent"
                    end.linkTo(parent.end)
                    //注意左、右、上、下 不管是 parent 还是 end 全部都使用的是对应 ref 的左、右、上、下
                    top.linkTo(startRef.top)
                    bottom.linkTo(startRef.bottom)
                }
                    .height(dimensionResource(id = R.dimen.P))
                    .background(
                        color = colorResource(id = R.color.x),
                        shape = RoundedCornerShape(dimensionResource(id = R.dimen.x))
                    )
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.m),
                        vertical = 0.dp
                    )
                    .clickable(
                        remember { MutableInteractionSource() },
                        indication = null,
                        onClick = remember(context){
                            // Only a change of context rebuilds this handler; changes to
                            // appointment or to the flags reuse the remembered one.
                            OpenAppointmentAction(context)
                        }
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.k),
                        color = colorResource(id = R.color.M),
                        fontWeight = FontWeight.Bold,
                        fontSize = 17.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
