/*
 * Renders a fixed 306 by 257 dp card whose layout depends on whether the recent appointment
 * carries a next-lesson kid above zero. With one, it shows a remote background, a classroom entry
 * button until the lesson start stamp, and a teacher avatar. Without one, it shows a local
 * placeholder that opens the booking flow. The background and avatar taps go through
 * openLearningChart, and the placeholder tap goes through openAppointment. Both hand a route and a
 * Param to the caller's navigationTo, while the entry button calls openClassroom, which routes
 * through RouterConstants itself.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import com.rendavel.home.junior.R
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants

@Composable
fun YouXueAppointmentCard(
    context: Context,
    recentAppointment: RecentAppointment,
    navigationTo: (String, Param, Boolean) -> Unit
) {
    // The same rounded shape is used for both the background and the clip, so every child,
    // including the cropped background image, is cut to the card's corners.
    ConstraintLayout(
        modifier = Modifier
            .width(306.dp)
            .height(257.dp)
            .background(
                color = colorResource(id = R.color.M),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.m))
            )
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
    ) {
        // add reference
        val (background, cover, teacherAvatar) = createRefs()
        val content = createRef()
        // A missing nextlessoninfo or a missing kid falls back to 0, and any kid of 0 or below
        // counts as no appointment. For example, kid 0 selects the placeholder branch, while kid
        // 42 selects the remote-image branch.
        val hasAppointment = (recentAppointment.nextlessoninfo?.kid ?: 0L) > 0L
        if (hasAppointment) {
            // The !! on nextlessoninfo below holds only because hasAppointment being true already
            // proves nextlessoninfo is non-null.
            AsyncImage(
                modifier = Modifier
                    .constrainAs(background) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .width(306.dp)
                    .height(191.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The kid is read again with the same 0 fallback, and openLearningChart
                        // does nothing for 0.
                        openLearningChart(
                            recentAppointment.nextlessoninfo?.kid ?: 0L,
                            navigationTo
                        )
                    },
                model = recentAppointment.nextlessoninfo!!.background,
                contentDescription = "background bitmap",
                contentScale = ContentScale.Crop,
            )
        } else {
            // Without an appointment, the background slot uses a bundled drawable, and tapping it
            // starts the booking route instead of the learning chart.
            Image(
                modifier = Modifier
                    .constrainAs(background) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .width(306.dp)
                    .height(191.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        openAppointment(context, navigationTo)
                    },
                painter = painterResource(id = R.drawable.L),
                contentDescription = "background bitmap",
                contentScale = ContentScale.Crop,
            )
        }
        if (hasAppointment) {
            // the entry button is only shown until the lesson start time
            if (System.currentTimeMillis() <= recentAppointment.stamp * 1000) {
                // The stamp is taken as seconds and scaled to milliseconds before comparing with
                // the clock, so a stamp of 1000 means 1000000 ms. The check runs only while this
                // composable composes, so the button disappears at the next recomposition after
                // the start time, not at the exact moment.
                Box(
                    modifier = Modifier
                        .constrainAs(cover) {
                            bottom.linkTo(background.bottom)
                            end.linkTo(background.end)
                        }
                        .height(dimensionResource(id = R.dimen.B))
                        .background(
                            color = colorResource(id = R.color.a),
                            shape = RoundedCornerShape(dimensionResource(id = R.dimen.k))
                        )
                        .padding(horizontal = dimensionResource(id = R.dimen.b))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // openClassroom needs an Activity, so taps from any other kind of
                            // Context are ignored.
                            if (context is Activity) {
                                openClassroom(context, recentAppointment.lessonid)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.c),
                        color = colorResource(id = R.color.M),
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        } else {
            // This image fills the same bottom-end cover slot that the entry button uses. It has
            // no click handler.
            Image(
                modifier = Modifier
                    .constrainAs(cover) {
                        bottom.linkTo(background.bottom)
                        end.linkTo(background.end)
                    }
                    .size(dimensionResource(id = R.dimen.J)),
                painter = painterResource(id = R.drawable.a),
                contentDescription = "",
            )
        }
        // The teacher null check here is what the teacher!! below relies on. The avatar is never
        // shown without an appointment, even if a teacher is present.
        if (hasAppointment && recentAppointment.teacher != null) {
            AsyncImage(
                modifier = Modifier
                    .constrainAs(teacherAvatar) {
                        bottom.linkTo(background.bottom)
                        start.linkTo(background.start)
                    }
                    .size(dimensionResource(id = R.dimen.J))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.s)))
                    .clickable {
                        openLearningChart(
                            recentAppointment.nextlessoninfo?.kid ?: 0L,
                            navigationTo
                        )
                    },
                model = recentAppointment.teacher!!.avatar,
                contentDescription = "teacher avatar at left bottom corner",
            )
        }
        // This nested layout is linked only at its top to the background's bottom edge and spans
        // the card's width.
        ConstraintLayout(
            modifier = Modifier
                .constrainAs(content) {
                    top.linkTo(background.bottom)
                }
                .fillMaxWidth()
        ) {
        }
    }
}

/**
 * Builds the classroom parameters and opens the route directly with the given Activity, bypassing
 * navigationTo. The course type is always the single-class code, and both flags are always true.
 */
internal fun openClassroom(activity: Activity, lessonId: Long) {
    val param = Param()
    param.put("lessonId", lessonId)
    param.put("courseType", CourseType.kSingleClass.code)
    param.put("isParent", true)
    param.put("popupHighLight", true)
    RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", param)
}

/**
 * A kid of 0 is the "no appointment" value and produces no navigation. A kid of 42 sends the chart
 * route with kid=42 and false as the third argument.
 */
internal fun openLearningChart(kid: Long, navigationTo: (String, Param, Boolean) -> Unit) {
    if (kid != 0L) {
        val param = Param()
        param.put("kid", kid)
        navigationTo("/learning/chart/activity/chart", param, false)
    }
}

/**
 * The context is used only as a gate and is not forwarded: navigation happens only when it is a
 * FragmentActivity. The booking method name is the only parameter sent.
 */
internal fun openAppointment(context: Context, navigationTo: (String, Param, Boolean) -> Unit) {
    if (context is FragmentActivity) {
        val param = Param()
        param.put("method", "singleClassAppointment")
        navigationTo("/junior_appointment/service/appointment/course", param, false)
    }
}
