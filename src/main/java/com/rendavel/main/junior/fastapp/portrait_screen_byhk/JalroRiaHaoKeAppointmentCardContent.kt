/*
 * Renders the body of an appointment card inside a ConstraintLayout: a title and subtitle column,
 * and beneath it either a row of one or two action buttons or a single fallback button. One test,
 * showSchedule with a non-zero lessonid, picks the title, shows the subtitle and chooses the row
 * over the fallback button, so all three checks must change together. appointment.stamp is
 * multiplied by 1000 before comparing with System.currentTimeMillis(), so it is treated as
 * seconds. Each click passes data to an action and invokes the result at once.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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

@Composable
fun ConstraintLayoutScope.renderCardContent(
    showSchedule: Boolean,
    appointment: RecentAppointment,
    context: Context
) {
    // All three references are created, but only one of rowRef and fallbackRef is attached,
    // depending on the schedule test.
    val (startRef, fallbackRef, rowRef) = createRefs()

    Column(
        modifier = Modifier
            .constrainAs(startRef) {
                // The column is the anchor: the row or the fallback button links its top to the
                // column's bottom and its start to the column's start.
                LeadingEdgeConstraint(this)
            }
            .wrapContentSize(),
        horizontalAlignment = Alignment.Start,
    ) {
        // 标题
        Text(
            text = stringResource(
                if (showSchedule && appointment.lessonid != 0L) {
                    // The comparison is inclusive: with stamp 1000 the start is 1,000,000 ms, and
                    // now = 1,000,000 still selects R.string.j.
                    if (System.currentTimeMillis() <= appointment.stamp * 1000L) {
                        R.string.j
                    } else {
                        R.string.l
                    }
                } else {
                    R.string.h
                }
            ),
            color = colorResource(id = R.color.j),
            fontSize = 18.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
        )

        // 副标题
        if (showSchedule && appointment.lessonid != 0L) {
            // The output of formatScheduleDate is the format pattern; its placeholders take one
            // argument, the weekday name, a space and the HH:mm time of the same instant.
            val dateStr = String.format(
                ScheduleTimeUtils.formatScheduleDate(appointment.stamp * 1000L),
                ScheduleTimeUtils.getWeekdayName(context, appointment.stamp * 1000L) + " " +
                        TimeUtil.formatTime(
                            appointment.stamp * 1000L, "HH:mm"
                        )
            )

            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.b)))

            Text(
                text = if (appointment.getReviewstatus() == 1) {
                    // Only a review status of exactly 1 appends the extra label after two spaces.
                    dateStr + "  " + stringResource(R.string.f)
                } else {
                    dateStr
                },
                color = colorResource(id = R.color.n),
                fontSize = 13.sp,
                maxLines = 1,
            )
        }
    }

    if (showSchedule && appointment.lessonid != 0L) {
        Row(
            modifier = Modifier.constrainAs(rowRef) {
                top.linkTo(startRef.bottom)
                start.linkTo(startRef.start)
            }
        ) {
            // now is read once per composition, so the flags below change only when the card
            // recomposes.
            val now = System.currentTimeMillis()
            // With stamp 1000 (start 1,000,000 ms) on a phone, for a non-vice course with review
            // status 0: at now = 900,000 both flags hold, since 820,000 < 900,000; at 1,100,000
            // only isNearOrPastStart holds; at 800,000 only isUpcoming holds. isNearOrPastStart
            // has no upper bound, so it stays true after the start.
            val isUpcoming: Boolean = now <= appointment.stamp * 1000 && appointment.getReviewstatus() == 0 && !appointment.isViceCourse()
            // 开课前 3 分钟起（手机端、非副课）
            val isNearOrPastStart: Boolean = appointment.stamp * 1000 - 3 * 60 * 1000 < now && !appointment.isViceCourse()
                    && !AndroidPlatformUtil.isTablet(context)

            // The first button shows when either flag is true, but its label depends only on
            // isUpcoming; its spacer sits in the same branch, so no gap is left when it is hidden.
            if (isNearOrPastStart || isUpcoming) {
                // 第一个按钮
                Box(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.P))
                        .background(
                            color = colorResource(id = R.color.M),
                            shape = RoundedCornerShape(
                                dimensionResource(id = R.dimen.x)
                            )
                        )
                        .border(
                            width = dimensionResource(id = R.dimen.a0),
                            color = colorResource(id = R.color.j),
                            shape = RoundedCornerShape(
                                dimensionResource(id = R.dimen.x)
                            )
                        )
                        .padding(horizontal = dimensionResource(id = R.dimen.m)) // 水平padding
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The isUpcoming value that chose the label is passed in; indication
                            // is null, so the click shows no ripple.
                            CoursewareOpenAction(
                                isUpcoming,
                                appointment,
                                context
                            )()
                        },
                    contentAlignment = Alignment.Center, // 内容居中
                ) {
                    Text(
                        text = stringResource(
                            if (isUpcoming) {
                                // R.string.g appears only on phones for non-vice courses from
                                // three minutes before the start, once the start has passed or the
                                // review status is not 0.
                                R.string.i
                            } else {
                                R.string.g
                            }
                        ),
                        color = colorResource(id = R.color.j),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }

                // 间距
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.f)))
            }

            // 第二个按钮
            Box(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.P))
                    .background(
                        color = colorResource(id = R.color.j),
                        shape = RoundedCornerShape(
                            dimensionResource(id = R.dimen.x)
                        )
                    )
                    .padding(horizontal = dimensionResource(id = R.dimen.m))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Shown for every card with a lesson, whatever the time, device or
                        // vice-course status; its colours are the inverse of the first button's.
                        EnterClassroomAction(
                            appointment,
                            context
                        )()
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.w),
                    color = colorResource(id = R.color.M),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
        }
    } else {
        Box(
            modifier = Modifier
                .constrainAs(fallbackRef) {
                    top.linkTo(startRef.bottom)
                    start.linkTo(startRef.start)
                }
                .height(dimensionResource(id = R.dimen.P))
                .background(
                    color = colorResource(id = R.color.j),
                    shape = RoundedCornerShape(
                        dimensionResource(id = R.dimen.x)
                    )
                )
                .padding(horizontal = dimensionResource(id = R.dimen.m))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Only the context is passed, since this branch runs when showSchedule is
                    // false or lessonid is 0.
                    FallbackPageAction(context)()
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.k),
                color = colorResource(id = R.color.M),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
    }
}
