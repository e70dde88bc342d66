/*
 * Draws a fixed-size appointment card with two layouts, chosen by whether the appointment has a
 * next lesson with a positive kid. With a lesson, it shows a remote background image, a teacher
 * avatar when a teacher is present, and a button while the appointment stamp has not yet passed.
 * The background, button and avatar all call enterClassroom with the lesson id. Without a lesson,
 * it shows a local placeholder image and icon, and the placeholder opens the appointment flow. A
 * full-width area below the image opens the learning chart or the appointment flow, using the same
 * flag.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.FragmentActivity
import coil.compose.AsyncImage
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants

@Composable
fun JalroRiaKeShaoErHaoKeAppointmentCardSmall(context: Context, recentAppointment: RecentAppointment) {
    // The background and the clip use the same rounded shape, so children are cut to the card's
    // corners as well as painted over it.
    ConstraintLayout(
        modifier = Modifier.width(162.dp)
            .height(194.dp)
            .background(
                colorResource(R.color.card_background),
                RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius))
            )
            .clip(RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius)))
    ) {
        // avatar is only constrained when a teacher is shown.
        val (box, cancelButton, avatar) = createRefs()
        // boxTop is a separate reference for the nested ConstraintLayout, which fills the space
        // below the image.
        val boxTop = createRef()

        // This is false when nextlessoninfo is null or its kid is zero or negative; for example,
        // kid = 0 gives false. The same flag picks every branch below and the target of the lower
        // tap area.
        val hasLesson = (recentAppointment.nextlessoninfo?.kid ?: 0L) > 0L

        if (hasLesson) {
            // The !! depends on hasLesson being true, which means nextlessoninfo was non-null when
            // the flag was computed.
            AsyncImage(
                model = recentAppointment.nextlessoninfo!!.background,
                contentDescription = "background bitmap",
                modifier = Modifier.constrainAs(box) {
                    // Both branches give box the same margin and size, so the elements anchored to
                    // box line up the same way in either layout.
                    top.linkTo(parent.top, margin = 7.dp)
                    centerHorizontallyTo(parent)
                }.width(148.dp).height(93.5.dp).clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    (context as? Activity)?.let { enterClassroom(it, recentAppointment.lessonid) }
                },
                contentScale = ContentScale.Crop
            )
        } else {
            Image(
                painter = painterResource(R.drawable.appointment_card_background),
                contentDescription = "background bitmap",
                modifier = Modifier.constrainAs(box) {
                    top.linkTo(parent.top, margin = 7.dp)
                    centerHorizontallyTo(parent)
                }.width(148.dp).height(93.5.dp).clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    // openAppointment does nothing unless the context is a FragmentActivity.
                    openAppointment(context)
                },
                contentScale = ContentScale.Crop
            )
        }

        if (hasLesson) {
            // stamp is in seconds
            if (System.currentTimeMillis() <= recentAppointment.stamp * 1000) {
                // The button is anchored 8dp inside the bottom-end corner of box, so it sits on
                // top of the image. It disappears once the current time passes stamp × 1000 ms;
                // for example, a stamp of 1000 s hides it after 1 000 000 ms.
                Box(
                    modifier = Modifier.constrainAs(cancelButton) {
                        bottom.linkTo(box.bottom, margin = 8.dp)
                        end.linkTo(box.end, margin = 8.dp)
                    }
                        .height(dimensionResource(R.dimen.card_corner_radius))
                        .background(
                            colorResource(R.color.button_background),
                            RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius))
                        )
                        .padding(
                            horizontal = dimensionResource(R.dimen.button_horizontal_padding)
                        ).clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            (context as? Activity)?.let { enterClassroom(it, recentAppointment.lessonid) }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.card_button_text),
                        color = colorResource(R.color.card_background),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                }
            }
        } else {
            // This reuses the cancelButton reference for the icon. Only one branch is composed at
            // a time, so the reference is never bound twice.
            Image(
                painter = painterResource(R.drawable.appointment_card_icon),
                contentDescription = "",
                modifier = Modifier.constrainAs(cancelButton) {
                    top.linkTo(box.bottom, margin = 8.dp)
                    start.linkTo(box.start)
                }
                    .size(dimensionResource(R.dimen.icon_size))
            )
        }

        recentAppointment.teacher?.takeIf { hasLesson }?.let { teacher ->
            AsyncImage(
                model = teacher.avatarUrl(),
                contentDescription = "teacher avatar at left bottom corner",
                modifier = Modifier.constrainAs(avatar) {
                    top.linkTo(box.bottom, margin = 8.dp)
                    start.linkTo(box.start)
                    bottom.linkTo(parent.bottom)
                    // The avatar is linked both to the bottom of box and to the bottom of the
                    // parent. A bias of 0 pins it to the top of that gap, 8dp under the image.
                    verticalBias = 0f
                }
                    .size(dimensionResource(R.dimen.icon_size))
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.avatar_corner_radius)))
                    .clickable {
                        (context as? Activity)?.let { enterClassroom(it, recentAppointment.lessonid) }
                    }
            )
        }

        // The nested layout spans the full card width from the bottom of box to the bottom of the
        // card, and its child Box fills all of it as one tap target.
        ConstraintLayout(
            modifier = Modifier.constrainAs(boxTop) {
                top.linkTo(box.bottom)
                start.linkTo(parent.start)
                width = Dimension.matchParent
            }
                .fillMaxHeight(),
        ) {
            val area = createRef()
            Box(
                modifier = Modifier.constrainAs(area) { centerTo(parent) }
                    .fillMaxSize()
                    .clickable {
                        if (hasLesson) {
                            // The 0 fallback is ignored by openLearningChart, so a missing kid
                            // opens nothing.
                            openLearningChart(recentAppointment.nextlessoninfo?.kid ?: 0L)
                        } else {
                            openAppointment(context)
                        }
                    }
            )
        }
    }
}

/**
 * Sends the lesson id, the single-class course type code and two true flags to the classroom
 * builder route, using the given activity as the context.
 */
internal fun enterClassroom(activity: Activity, lessonId: Long) {
    val param = Param()
    param.put("lessonId", lessonId)
    param.put("courseType", CourseType.kSingleClass.code)
    param.put("isParent", true)
    param.put("popupHighLight", true)
    RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", param)
}

/**
 * A kid of 0 opens nothing. In this file the only caller passes a kid only when hasLesson is true,
 * so the kid is positive.
 */
internal fun openLearningChart(kid: Long) {
    if (kid != 0L) {
        val param = Param().apply { put("kid", kid) }
        // No context is passed to openRoute here, unlike the other two helpers.
        RouterConstants.openRoute(null, "/learning/chart/activity/chart", param)
    }
}

internal fun openAppointment(context: Context) {
    // Any other Context, such as an application context, is skipped without any error, so the tap
    // has no effect.
    if (context is FragmentActivity) {
        val param = Param()
        param.put("method", "singleClassAppointment")
        RouterConstants.openRoute(context, "/junior_appointment/service/appointment/course", param)
    }
}
