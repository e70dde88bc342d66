/*
 * Draws a fixed 345×209 dp appointment card in Compose, plus route helpers that open other
 * screens. The card picks one of two layouts by whether the next lesson's kid is positive. With a
 * positive kid it shows a remote background, a time-limited cancel button and the teacher avatar.
 * Otherwise it shows a local placeholder that opens the appointment course screen. The lower area
 * is handed to JalroRiaKeShaoErYouXueAppointmentCardConstraintContent with the same flag,
 * appointment and context, and each helper fills a Param before calling RouterConstants.openRoute.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import coil.compose.AsyncImage
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants

@Composable
fun appointmentCard(
    context: Context, recentAppointment: RecentAppointment
) {
    // The shape is given to both background and clip, so the card is painted rounded and the
    // full-width background image is also cut to the same corners.
    ConstraintLayout(
        modifier = Modifier
            .width(345.dp)
            .height(209.dp)
            .background(colorResource(id = R.color.M), RoundedCornerShape(dimensionResource(id = R.dimen.v)))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.v)))
    ) {
        // Only one branch composes buttonSmall, so the same reference is shared by the cancel box
        // and the placeholder icon without conflict.
        val (background, buttonSmall, kidAvatar) = createRefs()
        val (contentBox) = createRefs()

        // A null nextlessoninfo or null kid becomes 0, so the flag is false. For example, kid 0
        // gives the placeholder layout and kid 42 gives the remote layout.
        val hasValidScheduleft = (recentAppointment.nextlessoninfo?.kid ?: 0L) > 0L

        // Each branch keeps its own remembered interaction source, and indication = null removes
        // the press ripple.
        if (hasValidScheduleft) {
            val interactionSource = remember { MutableInteractionSource() }

            // nextlessoninfo cannot be null here, because a null value would have made the flag
            // false.
            AsyncImage(
                model = recentAppointment.nextlessoninfo!!.background,
                contentDescription = "background bitmap",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .constrainAs(background) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                    }
                    .width(345.dp)
                    .height(136.dp)
                    .clickable(
                        interactionSource = interactionSource, indication = null
                    ) {
                        // OnCardClick is built from the appointment and context, and its result is
                        // then invoked.
                        OnCardClick(recentAppointment, context)()
                    })
        } else {
            val interactionSource = remember { MutableInteractionSource() }

            Image(
                painter = painterResource(id = R.drawable.n),
                contentDescription = "background bitmap",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .constrainAs(background) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                    }
                    .width(345.dp)
                    .height(136.dp)
                    .clickable(interactionSource = interactionSource, indication = null) {
                        // With no valid lesson, tapping the placeholder leads to booking instead
                        // of the lesson.
                        navigateToAppointmentCourse(context)
                    })
        }

        if (hasValidScheduleft) {
            // stamp is scaled by 1000 to compare with milliseconds, so it is treated as seconds.
            // With stamp 1,700,000,000 the button shows until 1,700,000,000,000 ms and disappears
            // once that time has passed.
            if (System.currentTimeMillis() <= recentAppointment.stamp * 1000) {
                val interactionSource = remember { MutableInteractionSource() }

                Box(
                    modifier = Modifier
                        .constrainAs(buttonSmall) {
                            // Pinned to the bottom-end corner of the background, so it overlays
                            // the image rather than sitting below it.
                            bottom.linkTo(background.bottom)
                            end.linkTo(background.end)
                        }
                        .height(dimensionResource(id = R.dimen.B))
                        .background(
                            colorResource(id = R.color.a),
                            RoundedCornerShape(dimensionResource(id = R.dimen.k))
                        )
                        .padding(horizontal = dimensionResource(id = R.dimen.f))
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // The action object is created on each click and invoked at once.
                            CancelAppointmentAction(context, recentAppointment)()
                        }, contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.c),
                        color = colorResource(id = R.color.M),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        } else {
            // In the placeholder layout this icon sits below the background at its start edge.
            Image(
                painter = painterResource(id = R.drawable.a),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(buttonSmall) {
                        top.linkTo(background.bottom)
                        start.linkTo(background.start)
                    }
                    .size(dimensionResource(id = R.dimen.J))
            )
        }

        val teacher = recentAppointment.teacher
        // The avatar needs both the flag and a teacher; a missing teacher leaves that corner
        // empty. Unlike the other click targets, it keeps the default click indication.
        if (hasValidScheduleft && teacher != null) {
            AsyncImage(
                model = teacher.avatar,
                contentDescription = "teacher avatar at left bottom corner",
                modifier = Modifier
                    .constrainAs(kidAvatar) {
                        // Anchored at the background's bottom-start, opposite the cancel button.
                        start.linkTo(background.start)
                        bottom.linkTo(background.bottom)
                    }
                    .size(dimensionResource(id = R.dimen.J))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.s)))
                    .clickable {
                        OnCardClick(recentAppointment, context)()
                    })
        }

        // Stretched between the background's bottom and the card's bottom, so the content gets 209
        // − 136 = 73 dp of height.
        ConstraintLayout(
            modifier = Modifier
                .constrainAs(contentBox) {
                    top.linkTo(background.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                }
                .fillMaxWidth()) {
            // Receives this nested layout's scope, so its children are constrained inside the
            // lower area and not the outer card.
            JalroRiaKeShaoErYouXueAppointmentCardConstraintContent(this, 0, {}, hasValidScheduleft, recentAppointment, context).composeCardContent()
        }
    }
}

/**
 * Every parameter except lessonId is fixed, so each call opens the classroom as a parent,
 * single-class session with the highlight popup enabled.
 */
internal fun navigateToClassroom(activity: Activity, lessonId: Long) {
    val param = Param()
    param.put("lessonId", lessonId)
    param.put("courseType", CourseType.kSingleClass.code)
    param.put("isParent", true)
    param.put("popupHighLight", true)
    RouterConstants.openRoute(
        activity, "/classroom/service/classroom/builder", param
    )
}

internal fun navigateToLearningChart(kid: Long) {
    // A kid of 0 makes this a no-op, and the route is opened with a null activity.
    if (kid != 0L) {
        val param = Param()
        param.put("kid", kid)
        RouterConstants.openRoute(
            null, "/learning/chart/activity/chart", param
        )
    }
}

internal fun navigateToAppointmentCourse(context: Context) {
    // Any context other than a FragmentActivity, such as an application context, makes the
    // placeholder tap do nothing.
    if (context is FragmentActivity) {
        val param = Param()
        param.put("method", "singleClassAppointment")
        RouterConstants.openRoute(
            context, "/junior_appointment/service/appointment/course", param
        )
    }
}
