/*
 * Builds the body of an appointment card inside a caller-supplied ConstraintLayout scope. A title
 * column is pinned to the parent's start. When the card is reviewable and has a nonzero lesson id,
 * the column also shows a formatted lesson time, and an end-aligned row shows an optional entry
 * button plus a detail button; otherwise a single fallback button is placed against the title.
 * Timing decisions compare the wall clock with the appointment stamp scaled from seconds to
 * milliseconds. Content resets the scope before creating refs and calls onRefresh at the end if
 * the scope's helper hash changed, so the caller can measure again.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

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
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

/**
 * All state comes from the constructor and is read-only, and Content reads it again on each
 * composition. The scope is mutated by Content, so it must be the scope of the ConstraintLayout
 * that hosts this card.
 */
class YouXueAppointmentCardConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onRefresh: () -> Unit,
    private val isReviewable: Boolean,
    private val appointment: RecentAppointment,
    private val context: Context,
    private val onClick: (RecentAppointment, Context, String) -> Unit,
) {

    @Composable
    fun Content() = with(scope) {
        // The hash is captured before reset so that the check at the end compares the state before
        // this composition with the state after it.
        val previousHelpersHashCode = scope.helpersHashCode
        // Clearing the scope lets createRefs hand out fresh references on each recomposition
        // instead of adding to the old ones.
        scope.reset()
        // Only two of the three refs are used in any one composition: bottom in the reviewable
        // branch and mid in the fallback branch.
        val (top, mid, bottom) = createRefs()
        val topModifier = Modifier.constrainAs(top) {
            start.linkTo(parent.start)
        }
        Column(
            modifier = topModifier.wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val stringId = when {
                isReviewable && appointment.lessonid != 0L -> {
                    // The comparison is inclusive, so a stamp of 1000 gives 1,000,000 ms, and a
                    // clock reading of exactly 1,000,000 still selects string j; one millisecond
                    // later selects l.
                    if (System.currentTimeMillis() <= appointment.stamp * 1000L) {
                        com.rendavel.main.junior.R.string.j
                    } else {
                        com.rendavel.main.junior.R.string.l
                    }
                }

                else -> {
                    com.rendavel.main.junior.R.string.h
                }
            }
            Text(
                text = stringResource(stringId),
                color = colorResource(com.rendavel.main.junior.R.color.e),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1
            )
            // This is the same condition as in the title selection and the button branch, so the
            // time line and the button row always appear together.
            if (isReviewable && appointment.lessonid != 0L) {
                var timeStr =
                    ScheduleTimeUtils.formatScheduleDate(appointment.stamp * 1000L)
                // The result of formatScheduleDate is used as the format pattern, and the single
                // argument is the weekday name, a space and a 24-hour time. Any placeholder in the
                // pattern receives that text.
                timeStr = String.format(
                    timeStr, ScheduleTimeUtils.getWeekdayName(
                        context,
                        appointment.stamp * 1000L
                    ) + " " + TimeUtil.formatTime(
                        appointment.stamp * 1000L,
                        "HH:mm"
                    )
                )
                Spacer(modifier = Modifier.height(dimensionResource(com.rendavel.main.junior.R.dimen.S)))
                // A review status of 1 adds a second string, separated by two spaces, to the same
                // text. That text is limited to one line.
                if (appointment.reviewstatus == 1) {
                    timeStr =
                        timeStr + "  " + stringResource(id = com.rendavel.main.junior.R.string.f)
                }
                Text(
                    text = timeStr,
                    color = colorResource(com.rendavel.main.junior.R.color.n),
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }
        if (isReviewable && appointment.lessonid != 0L) {
            Row(
                modifier = Modifier.constrainAs(bottom) {
                    end.linkTo(parent.end)
                    // Centering on the title keeps the buttons vertically aligned with the middle
                    // of the title column, whatever height that column has.
                    centerVerticallyTo(top)
                }
            ) {
                val now = System.currentTimeMillis()
                // The entry label needs all three conditions: the lesson has not started yet
                // (inclusive), the review status is 0, and the appointment is not a vice course.
                val showEnter =
                    now <= appointment.stamp * 1000L && appointment.reviewstatus == 0 && !appointment.isViceCourse
                // Entry opens from three minutes before the lesson starts, but not on tablets
                val showEnterTab =
                    appointment.stamp * 1000L - 3 * 60 * 1000L < now && !appointment.isViceCourse && !AndroidPlatformUtil.isTablet(
                        context
                    )
                val buttonSize = dimensionResource(id = com.rendavel.main.junior.R.dimen.P)
                // Either flag shows the button, and showEnter decides the label. For example, one
                // minute before start with review status 0, both flags are true and the label is
                // string i. With review status 1 at the same time on a phone, only showEnterTab
                // holds and the label is string g.
                if (showEnterTab || showEnter) {
                    val enterModifier = Modifier.height(buttonSize).background(
                        color = colorResource(id = com.rendavel.main.junior.R.color.M),
                        shape = RoundedCornerShape(dimensionResource(id = com.rendavel.main.junior.R.dimen.x))
                    )
                        .border(
                            width = dimensionResource(id = com.rendavel.main.junior.R.dimen.a0),
                            color = colorResource(id = com.rendavel.main.junior.R.color.c),
                            RoundedCornerShape(dimensionResource(id = com.rendavel.main.junior.R.dimen.x))
                        )
                        .padding(horizontal = dimensionResource(id = com.rendavel.main.junior.R.dimen.m))
                    // Passing a null indication together with this source means the click shows no
                    // visual press feedback.
                    val enterInteractionSource = remember { MutableInteractionSource() }
                    // The handler is rebuilt only when one of these keys changes. A new lambda
                    // passed as onClick, or a change in showEnter as the clock moves past the
                    // start, gives a new instance.
                    val enterOnClick = remember(showEnter, appointment, onClick, context) {
                        ConfirmParentAndOpen(showEnter, appointment, onClick, context)
                    }
                    val enterModifierFinal = enterModifier.clickable(
                        interactionSource = enterInteractionSource,
                        indication = null,
                        onClick = enterOnClick
                    )
                    Box(modifier = enterModifierFinal, contentAlignment = Alignment.Center) {
                        Text(
                            text = stringResource(id = if (showEnter) com.rendavel.main.junior.R.string.i else com.rendavel.main.junior.R.string.g),
                            color = colorResource(id = com.rendavel.main.junior.R.color.c),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }
                    // The gap exists only when the entry button is shown. Without that button, the
                    // detail button stands alone at the row's end.
                    Spacer(modifier = Modifier.width(dimensionResource(id = com.rendavel.main.junior.R.dimen.f)))
                }
                val detailModifier = Modifier.height(buttonSize).background(
                    color = colorResource(id = com.rendavel.main.junior.R.color.c),
                    shape = RoundedCornerShape(dimensionResource(id = com.rendavel.main.junior.R.dimen.x))
                ).padding(horizontal = dimensionResource(id = com.rendavel.main.junior.R.dimen.m))
                val detailInteractionSource = remember { MutableInteractionSource() }
                // The handler depends only on the appointment and the context, so onClick changes
                // do not recreate it.
                val detailOnClick = remember(appointment, context) {
                    OpenCourseDetail(appointment, context)
                }
                val detailModifierFinal = detailModifier.clickable(
                    interactionSource = detailInteractionSource,
                    indication = null,
                    onClick = detailOnClick
                )
                Box(modifier = detailModifierFinal, contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(id = com.rendavel.main.junior.R.string.w),
                        color = colorResource(id = com.rendavel.main.junior.R.color.M),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        } else {
            // Keying on the ref means the constraint block is rebuilt when reset and createRefs
            // produce a new top reference.
            val arrangeModifier = remember(top) {
                ConstrainAgainstReferenceWithMargin(top)
            }
            // The fallback button uses the same height, corner radius and horizontal padding as
            // the buttons in the other branch, but a different background color.
            val constrainMod = Modifier.constrainAs(mid, arrangeModifier)
                .height(dimensionResource(id = com.rendavel.main.junior.R.dimen.P))
                .background(
                    color = colorResource(id = com.rendavel.main.junior.R.color.C),
                    shape = RoundedCornerShape(dimensionResource(id = com.rendavel.main.junior.R.dimen.x))
                ).padding(horizontal = dimensionResource(id = com.rendavel.main.junior.R.dimen.m))
            val fallbackInteractionSource = remember { MutableInteractionSource() }
            val fallbackOnClick = remember(context, onClick) {
                OpenFallbackLesson(context, onClick)
            }
            val fallbackModifier = constrainMod.clickable(
                interactionSource = fallbackInteractionSource,
                indication = null,
                onClick = fallbackOnClick
            )
            Box(modifier = fallbackModifier, contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(id = com.rendavel.main.junior.R.string.k),
                    color = colorResource(id = com.rendavel.main.junior.R.color.m),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
        // Helpers changed during this composition, so the layout has to be measured again
        if (scope.helpersHashCode != previousHelpersHashCode) {
            // This runs after all constraints for this pass have been declared. The caller can
            // then trigger the remeasure that the helper change requires.
            onRefresh()
        }
    }

}
