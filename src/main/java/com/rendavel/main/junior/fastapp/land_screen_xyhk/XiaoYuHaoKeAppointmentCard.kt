/*
 * Draws a fixed-size Compose card for a recent appointment and connects its taps to navigation. A
 * positive kid in the next-lesson info selects the booked layout: a remote background and teacher
 * avatar that both open the learning chart. Without one, local placeholder images appear and the
 * background opens the booking route instead. A labelled button on the background's lower edge
 * appears only while the appointment stamp has not passed, and it opens the classroom. The helper
 * functions below each fill a Param map and hand it either to the caller's navigationTo callback
 * or straight to RouterConstants.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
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

/**
 * The card is 202 by 284 dp. Every navigation leaves through navigationTo, except the classroom
 * button, which needs context to be an Activity.
 */
@Composable
fun XiaoYuHaoKeAppointmentCard(
    context: Context,
    recentAppointment: RecentAppointment,
    navigationTo: (String, Param, Boolean) -> Unit
) {
    // The modifier fills the background with a rounded shape and then clips to that same shape, so
    // children drawn near the edges are cut to the rounded corners.
    ConstraintLayout(
        Modifier
            .width(202.dp)
            .height(284.dp)
            .background(
                colorResource(R.color.M),
                RoundedCornerShape(dimensionResource(R.dimen.m))
            )
            .clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
    ) {
        // 创建约束引用
        val (bgRef, label, avatarRef) = createRefs()
        val mainInfoRef = createRef()
        val lessonNextInfo = recentAppointment.nextlessoninfo
        // A null next-lesson info and a zero or negative kid are treated alike. For example, a
        // null kid becomes 0L and gives false, while a kid of 5 gives true.
        val hasAppointment: Boolean = (lessonNextInfo?.kid ?: 0L) > 0L
        if (hasAppointment) {
            // This branch runs only when hasAppointment is true, and that required nextlessoninfo
            // to be non-null when it was read just above.
            AsyncImage(
                model = recentAppointment.nextlessoninfo!!.background,
                contentDescription = "background bitmap",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .constrainAs(bgRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top, margin = 12.dp)
                    }
                    .width(182.dp)
                    .height(137.dp)
                    .clip(RoundedCornerShape(dimensionResource(com.rendavel.home.R.dimen.e)))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // A kid that falls back to 0L makes openLearningChart do nothing, so the
                        // tap is then ignored.
                        openLearningChart(recentAppointment.nextlessoninfo?.kid ?: 0L, navigationTo)
                    }
            )
        } else {
            Image(
                painterResource(id = R.drawable.D),
                contentDescription = "background bitmap",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .constrainAs(bgRef) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top, margin = 12.dp)
                    }
                    .width(182.dp)
                    .height(137.dp)
                    .clip(RoundedCornerShape(dimensionResource(com.rendavel.home.R.dimen.e)))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // This navigates only when context is a FragmentActivity; with any other
                        // context the tap has no effect.
                        openAppointment(context, navigationTo)
                    }
            )
        }
        // The cancel-style button starts from hasAppointment, so it can never appear without an
        // appointment.
        var hasCancelBtn = hasAppointment
        if (hasAppointment) {
            // The stamp is in seconds and is scaled to milliseconds before the comparison. For
            // example, a stamp of 1_700_000_000 becomes 1_700_000_000_000 ms, and the button stays
            // visible while the current time is at or before that moment.
            hasCancelBtn =
                (lessonNextInfo?.kid ?: 0L) > 0L && System.currentTimeMillis() <= recentAppointment.stamp * 1000
        }
        if (hasCancelBtn) {
            // Linking both the top and the bottom to the background's bottom centres the label
            // vertically on that edge, so it straddles the lower border of the image.
            Box(modifier = Modifier
                    .constrainAs(label) {
                        top.linkTo(bgRef.bottom)
                        bottom.linkTo(bgRef.bottom)
                        start.linkTo(bgRef.start)
                        end.linkTo(bgRef.end)
                    }
                    .height(dimensionResource(R.dimen.B))
                    .background(
                        colorResource(R.color.a),
                        RoundedCornerShape(dimensionResource(R.dimen.k))
                    )
                    .padding(horizontal = dimensionResource(R.dimen.b))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The cast assumes the composable was given an Activity context; any other
                        // Context type makes the cast throw when the label is tapped.
                        openClassroom(
                            context as Activity,
                            recentAppointment.lessonid
                        )
                    }, contentAlignment = Alignment.Center) {
                Text(
                    stringResource(R.string.c),
                    color = colorResource(R.color.M),
                    textAlign = TextAlign.Center,
                    fontSize = 13.sp,
                    maxLines = 1
                )
            }
        }
        // The remote avatar needs both an appointment and a non-null teacher. In every other case
        // a local drawable is shown, and it has no click handler.
        if (hasAppointment && recentAppointment.teacher != null) {
            AsyncImage(
                modifier = Modifier
                    .constrainAs(avatarRef) {
                        // The negative margin pulls the avatar 18 dp up over the background's
                        // bottom edge, 11 dp in from its start.
                        top.linkTo(bgRef.bottom, margin = (-18).dp)
                        start.linkTo(bgRef.start, margin = 11.dp)
                    }
                    .size(dimensionResource(R.dimen.L))
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.s)))
                    .clickable {
                        // This tap goes to the same learning chart as a tap on the background, and
                        // it shows the default click indication.
                        openLearningChart(
                            recentAppointment.nextlessoninfo?.kid ?: 0L,
                            navigationTo
                        )
                    },
                contentDescription = "teacher avatar at left bottom corner",
                model = recentAppointment.teacher!!.avatar
            )
        } else {
            Image(
                modifier = Modifier
                    .constrainAs(avatarRef) {
                        top.linkTo(bgRef.bottom, margin = (-18).dp)
                        start.linkTo(bgRef.start, margin = 11.dp)
                    }
                    .size(dimensionResource(R.dimen.L)),
                contentDescription = "", painter = painterResource(R.drawable.a)
            )
        }
        ConstraintLayout(modifier = Modifier.constrainAs(mainInfoRef) {
            top.linkTo(bgRef.bottom)
        }) {
        }
    }
}


/**
 * The parameters go directly to RouterConstants with the given activity instead of through
 * navigationTo. The lesson id is passed together with the single-class course type code and two
 * true flags.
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
 * A kid of 0 is the fallback that callers pass when next-lesson info is missing, and this guard
 * turns it into a no-op.
 */
internal fun openLearningChart(kid: Long, navigationTo: (String, Param, Boolean) -> Unit) {
    if (kid != 0L) {
        val param = Param()
        param.put("kid", kid)
        navigationTo("/learning/chart/activity/chart", param, false)
    }
}

/**
 * The context is only checked to be a FragmentActivity and is not passed along. The route receives
 * a single "method" entry that selects single-class appointment.
 */
internal fun openAppointment(mContext: Context, navigationTo: (String, Param, Boolean) -> Unit) {
    if (mContext is FragmentActivity) {
        val params = Param()
        params.put("method", "singleClassAppointment")
        navigationTo("/junior_appointment/service/appointment/course", params, false)
    }
}
