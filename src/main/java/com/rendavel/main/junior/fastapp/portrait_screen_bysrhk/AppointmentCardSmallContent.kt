/*
 * Draws the body of an appointment block inside a ConstraintLayout: a status line, an optional
 * schedule line and one or more pill-shaped action boxes. Which boxes appear depends on the
 * appointment's lesson id, timestamp, review status and vice-course flag. A caller builds an
 * AppointmentCardSmallContent around a ConstraintLayoutScope and then calls it as a composable.
 * invoke resets the scope, creates references, places the title column and then either a lesson
 * button row or a single box, both anchored under the title. Timestamps are in seconds and are
 * turned into milliseconds before being compared with the system clock.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context
import androidx.compose.foundation.background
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
 * An instance carries the layout scope and appointment data for one pass; the context feeds the
 * click-handler builders and the weekday and tablet lookups.
 */
class AppointmentCardSmallContent(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onChanged: () -> Unit,
    private val showStatus: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context
) {
    /**
     * As an operator, invoke lets callers write content() inside their own composable body.
     */
    @Composable
    operator fun invoke() {
        with(scope) {
            // The hash is saved before any constraints are declared so that the check at the end
            // can tell whether this pass changed the helpers.
            val helpersHash = scope.helpersHashCode
            // reset clears references and helpers left by an earlier pass, so createRefs below
            // starts from an empty scope.
            reset()
            // Each pass binds title plus only one of button or image, chosen by the same lesson
            // condition used for the status text.
            val (title, image, button) = createRefs()
            Modifier
                .constrainAs(title) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .wrapContentSize()
                .let { modifier ->
                    Column(
                        modifier = modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // With showStatus and a nonzero lessonid, j is shown up to and including
                        // the lesson time and l after it; otherwise h. For example, stamp 1000
                        // gives 1_000_000 ms, and any clock reading up to 1_000_000 selects j.
                        val status = stringResource(
                            if (showStatus && appointment.lessonid != 0L) {
                                if (System.currentTimeMillis() <= appointment.stamp * 1000) R.string.j else R.string.l
                            } else R.string.h
                        )
                        Text(
                            status,
                            color = colorResource(id = R.color.e),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            maxLines = 1
                        )
                        // This gate matches the status choice above and the row choice below, so
                        // the schedule line, the status and the lesson buttons always appear
                        // together.
                        if (showStatus && appointment.lessonid != 0L) {
                            // The !! makes a null from formatScheduleDate throw a
                            // NullPointerException during composition.
                            var scheduleDateFormat =
                                ScheduleTimeUtils.formatScheduleDate(appointment.stamp * 1000)!!
                            // The formatted date is used as a pattern that receives the weekday
                            // name and the HH:mm time; String.format ignores the argument if the
                            // pattern has no placeholder.
                            scheduleDateFormat = String.format(
                                scheduleDateFormat,
                                ScheduleTimeUtils.getWeekdayName(context, appointment.stamp * 1000) + " " + TimeUtil.formatTime(appointment.stamp * 1000, "HH:mm")
                            )
                            // The spacer separates the two text lines and only exists when the
                            // schedule line is shown.
                            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.W)))
                            // reviewstatus 1 appends string f after two spaces; every other value
                            // leaves the date unchanged.
                            scheduleDateFormat = if (appointment.reviewstatus == 1) {
                                "$scheduleDateFormat  " + stringResource(id = R.string.f)
                            } else scheduleDateFormat
                            Text(
                                scheduleDateFormat,
                                color = colorResource(id = R.color.n),
                                fontSize = 9.sp,
                                maxLines = 1
                            )
                        }
                    }
                }
            // A real lesson gets the row of lesson buttons, bound to button; otherwise a single
            // box bound to image is placed.
            if (showStatus && appointment.lessonid != 0L) {
                Row(
                    modifier = Modifier.constrainAs(button) {
                        top.linkTo(title.bottom, 0.dp)
                        start.linkTo(title.start)
                        end.linkTo(title.end)
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // A single clock reading feeds both flags, so they judge the same instant.
                    val currentTimeMillis = System.currentTimeMillis()
                    // True only while the lesson time has not passed, reviewstatus is 0 and the
                    // course is not a vice course.
                    val isSameDayCourse = run {
                        currentTimeMillis <= appointment.stamp * 1000 &&
                                appointment.reviewstatus == 0 && !appointment.isViceCourse
                    }
                    // Shown from three minutes before the lesson, except for vice courses and on tablets
                    val enterLesson = !(appointment.stamp * 1000 - 3 * 60 * 1000 >= currentTimeMillis ||
                            appointment.isViceCourse || AndroidPlatformUtil.isTablet(context))
                    // With stamp 1000 (1_000_000 ms), enterLesson turns true once the clock passes
                    // 820_000 ms and stays true afterwards, while isSameDayCourse holds only up to
                    // 1_000_000. Between the two both are true, and the label follows
                    // isSameDayCourse.
                    if (enterLesson || isSameDayCourse) {
                        // Each box keeps its own remembered interaction source; with indication
                        // set to null, no press feedback is drawn.
                        val interactionSource = remember { MutableInteractionSource() }
                        // The handler is rebuilt only when the flag, the appointment or the
                        // context changes, so it is replaced when the lesson time passes and the
                        // flag turns false.
                        val courseClick = remember(isSameDayCourse, appointment, context) {
                            OpenCoursewareOrCheck(isSameDayCourse, appointment, context)
                        }
                        Box(
                            modifier = Modifier
                                .height(dimensionResource(id = R.dimen.D))
                                .background(
                                    color = colorResource(id = R.color.C),
                                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.m)),
                                )
                                .padding(horizontal = dimensionResource(id = R.dimen.W), vertical = 0.dp)
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = courseClick
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The label is i while isSameDayCourse holds; otherwise it is g, which
                            // is reached only through enterLesson.
                            Text(
                                stringResource(id = if (isSameDayCourse) R.string.i else R.string.g),
                                color = colorResource(id = R.color.m),
                                fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                                maxLines = 1
                            )
                        }
                        // This gap separates the optional box from the box that follows it.
                        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.f)))
                    }
                    val interactionSource = remember {
                        MutableInteractionSource()
                    }
                    // This box is shown for every appointment in the lesson branch, whatever the
                    // time; its handler is rebuilt only when the appointment or context changes.
                    val enterClick = remember(appointment, context) {
                        EnterClassroom(appointment, context)
                    }
                    Box(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.D))
                            .background(
                                color = colorResource(id = R.color.x),
                                shape = RoundedCornerShape(dimensionResource(id = R.dimen.m)),
                            )
                            .padding(
                                horizontal = dimensionResource(id = R.dimen.W),
                                vertical = 0.dp
                            )
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = enterClick
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            stringResource(id = R.string.w),
                            color = colorResource(id = R.color.M),
                            fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }
                }
            } else {
                val interactionSource = remember {
                    MutableInteractionSource()
                }
                // OpenPage is keyed on the context alone, so a new appointment keeps the same
                // handler.
                val open = remember(context) {
                    OpenPage(context)
                }
                Box(
                    modifier = Modifier
                        .constrainAs(image) {
                            // Linking both the top to the title and the bottom to the parent
                            // centres the box vertically between them, whereas the lesson row
                            // links only its top.
                            top.linkTo(title.bottom, 0.dp)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(title.start)
                            end.linkTo(title.end)
                        }
                        .height(dimensionResource(id = R.dimen.D))
                        .background(
                            color = colorResource(id = R.color.C),
                            shape = RoundedCornerShape(dimensionResource(id = R.dimen.m)),
                        )
                        .padding(
                            horizontal = dimensionResource(
                                id = R.dimen.W
                            ), vertical = 0.dp
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = open
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The no-lesson box always shows the fixed label k.
                    Text(
                        stringResource(
                            id = R.string.k
                        ),
                        color = colorResource(id = R.color.m),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
            // Notify the caller when the constraint helpers changed during this pass
            if (scope.helpersHashCode != helpersHash) {
                // The check runs after every constraint of the pass has been declared, so it
                // compares the final helper hash.
                onChanged()
            }
        }
    }
}
