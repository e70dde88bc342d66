/*
 * Draws an appointment card's content inside a ConstraintLayoutScope supplied by the caller. A
 * status column holds a label and, when a lesson is shown, its formatted time. Beside it sits
 * either a row of lesson buttons or a single make-appointment button. Each click forwards the
 * appointment, the context and onAction to a helper function. Every call resets the scope first,
 * then compares helpersHashCode before and after the pass and calls onChanged when it differs.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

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
 * The scope must belong to a ConstraintLayout that is composing this content, because every child
 * placed here uses constrainAs against references created from it.
 */
data class XiaoYuHaoKeAppointmentCardContent(
    private val scope: ConstraintLayoutScope,
    private val flags: Int,
    private val onChanged: () -> Unit,
    private val showLesson: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context,
    private val onAction: (Context, RecentAppointment, Int) -> Unit
) {
    @Composable
    fun composeCardContent(    ) {
        val layoutScope = scope
        // The hash is taken before reset so the comparison at the end measures only what this pass
        // created.
        val startHashCode = layoutScope.helpersHashCode
        // reset clears references and helpers left from the previous composition, so createRefs
        // below starts from a fresh state on every recomposition.
        layoutScope.reset()
        with(layoutScope) {
            // Only some of these references are used in a given pass: infoH only in the lesson
            // branch and btnHref only in the other branch.
            val (cardInfoContainer, btnHref, infoH) = createRefs()
            Column(modifier = Modifier.constrainAs(cardInfoContainer) { top.linkTo(parent.top); start.linkTo(parent.start) }.wrapContentSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally, ) {
                // The same test, showLesson together with a nonzero lessonid, also decides whether
                // the time line and the lesson buttons appear, so the three stay in step.
                val tips = if (showLesson && (appointment.lessonid != 0L)) {
                    // stamp is scaled by 1000 to compare with milliseconds, so a stamp of
                    // 1,700,000,000 becomes 1,700,000,000,000 ms. The running label is chosen
                    // while the current time is at or before that instant, and the schedule label
                    // after it.
                    if (System.currentTimeMillis() <= (appointment.stamp * 1000)) {
                        R.string.xychk_div_appointment_status_running
                    } else {
                        R.string.xychk_div_appointment_status_schedule
                    }
                } else {
                    R.string.xychk_div_appointment_status_end
                }
                Text(text = stringResource(id = tips,), color = colorResource(id = R.color.xychk_text_color_appointment_tips,), fontSize = 18.sp, fontWeight = FontWeight.Normal, maxLines = 1, )
                // 展示预约时间
                if (showLesson && (appointment.lessonid != 0L)) {
                    // The result of formatScheduleDate is used as a format pattern. The day text
                    // and the HH:mm time of the same instant, joined by one space, are substituted
                    // into it.
                    val appointmentTime =
                        ScheduleTimeUtils.formatScheduleDate(appointment.stamp * 1000).run {
                            String.format(this!!, ScheduleTimeUtils.formatScheduleDay(context, appointment.stamp * 1000) + " " + TimeUtil.formatTime(appointment.stamp * 1000, "HH:mm"))
                        }
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.xychk_btn_padding_horizontal,)))
                    // A reviewstatus of 1 appends the reviewed string after two spaces; every
                    // other value shows the time alone.
                    Text(
                        text = if (appointment.reviewstatus == 1) {
                            "$appointmentTime  ${stringResource(id = R.string.xychk_appointment_reviewed)}"
                        } else {
                            appointmentTime.toString()
                        },
                        color = colorResource(id = R.color.xychk_text_color_appointment_time,),
                        fontSize = 13.sp,
                        maxLines = 1,
                    )
                }
            }
            // 进教室按钮
            if (showLesson && (appointment.lessonid != 0L)) {
                // The row starts at the info column's end, so the buttons sit to its right.
                Row(modifier = Modifier.constrainAs(infoH) { start.linkTo(cardInfoContainer.end) }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, ) {
                    val currentTime = System.currentTimeMillis()
                    // The courseware entrance shows while now is at or before the start and the
                    // appointment is unreviewed (reviewstatus 0) and not a vice course.
                    val showCoursewareEntrance =
                        currentTime <= appointment.stamp * 1000 && appointment.reviewstatus == 0 && !appointment.isViceCourse
                    // 3 * 60 * 1000 is 180,000 ms. With a start of 1,700,000,000,000 ms this
                    // becomes true once now passes 1,699,999,820,000, and it stays true
                    // afterwards. It is never true on tablets or for vice courses.
                    val showEnterClassroomEntrance =
                        (appointment.stamp * 1000 - 3 * 60 * 1000 < currentTime) && !appointment.isViceCourse && !AndroidPlatformUtil.isTablet(
                            context
                        )
                    // In the three minutes before the start both flags can be true. The label and
                    // the click then both take the courseware path, because they test
                    // showCoursewareEntrance first.
                    if (showEnterClassroomEntrance || showCoursewareEntrance) {
                        // indication = null removes the pressed-state visual. The remembered
                        // MutableInteractionSource keeps one source for this button across
                        // recompositions.
                        Box(modifier = Modifier
                            .height(dimensionResource(id = R.dimen.xychk_btn_height,),)
                            .background(colorResource(id = R.color.xychk_btn_secondary_color,), RoundedCornerShape(dimensionResource(id = R.dimen.xychk_corner_radius_20,)))
                            .border(dimensionResource(id = R.dimen.xychk_stroke_width,), colorResource(id = R.color.xychk_bg_color,), RoundedCornerShape(dimensionResource(id = R.dimen.xychk_corner_radius_20,)))
                            .padding(horizontal = dimensionResource(
                                id = R.dimen.xychk_btn_padding_horizontal,
                            )
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { openCoursewareOrCheckParent(showCoursewareEntrance, appointment, onAction, context, ) }
                            ), contentAlignment = Alignment.Center) {
                            // The label choice mirrors the boolean passed to
                            // openCoursewareOrCheckParent, so the text and the action always
                            // agree.
                            Text(
                                text = stringResource(id = if (showCoursewareEntrance) {
                                    R.string.xychk_go_checlk_courseware
                                } else {
                                    R.string.xychk_go_parent_space
                                }
                                ),
                                color = colorResource(id = R.color.xychk_bg_color,),
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                maxLines = 1
                            )
                        }
                        // The gap is added only when the first button is drawn, so the classroom
                        // button has no leading space when it stands alone.
                        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.xychk_btn_padding_horizontal,)))
                    }
                    // The enter-classroom button is drawn whenever the lesson branch runs,
                    // whatever the time or the tablet check.
                    Box(modifier = Modifier
                        .height(dimensionResource(id = R.dimen.xychk_btn_height,),)
                        .background(colorResource(id = R.color.xychk_bg_color,), RoundedCornerShape(dimensionResource(id = R.dimen.xychk_corner_radius_20,)))
                        .padding(horizontal = dimensionResource(
                            id = R.dimen.xychk_btn_padding_horizontal,
                        )
                        )
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null,
                            onClick = { openLessonRoom(appointment, context,) }
                        ), contentAlignment = Alignment.Center, ) {
                        Text(text = stringResource(id = R.string.xychk_enter_classroom,), color = colorResource(id = R.color.xychk_btn_secondary_color,), fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 1)
                    }
                }
            } else {
                // With no lesson shown, the single button's end edge is aligned with the end of
                // the info column above it.
                val modifier = Modifier
                    .constrainAs(btnHref) {
                        end.linkTo(cardInfoContainer.end)
                    }
                    .height(dimensionResource(id = R.dimen.xychk_btn_height,),)
                    .background(colorResource(id = R.color.xychk_make_appointment_bg_color,), RoundedCornerShape(
                        dimensionResource(id = R.dimen.xychk_corner_radius_20,)
                    ))
                    .padding(horizontal = dimensionResource(
                        id = R.dimen.xychk_btn_padding_horizontal,
                    )
                    )
                // The clickable modifier is chained last, after the padding, so the padded area
                // also receives clicks.
                Box(modifier = modifier
                    .clickable(
                        interactionSource = remember {
                            MutableInteractionSource()
                        },
                        indication = null,
                        onClick = { runDefaultAction(context, onAction) }
                    ), contentAlignment = Alignment.Center, ) {
                    Text(
                        text = stringResource(id = R.string.xychk_make_appointment), color = colorResource(id = R.color.xychk_answer_color_c), fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 1
                    )
                }
            }
        }
        // Notify the layout when the helper constraints changed during this pass
        if (startHashCode != layoutScope.helpersHashCode) {
            // This call tells the owner that the helper constraints changed in this pass; it does
            // not run when the hash is unchanged.
            onChanged()
        }
    }
}
