/*
 * Renders a fixed-size appointment card in Compose and sends taps on it to other screens through
 * routes. The card has two modes, chosen by whether the appointment's next-lesson info has a
 * positive kid. With one, it shows a remote cover that opens a learning chart, an optional teacher
 * avatar that opens a classroom, and a button that shows only until a time limit. Without one, it
 * shows a default cover and a stamp image, and tapping the cover opens the appointment-course
 * screen. Each of the three helper functions fills a Param and passes a route path to
 * RouterConstants.openRoute. The text and buttons in the lower area come from renderCardContent.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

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
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.main.junior.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants

@Composable
fun JalroRiaHaoKeAppointmentCard(context: Context, recentAppointment: RecentAppointment) {
    ConstraintLayout(
        modifier = Modifier
            .width(345.dp)
            .height(225.dp)
            .background(
                color = colorResource(R.color.card_background),
                shape = RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius))
            )
            .clip(RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius)))
    ) {
        // These refs tie each child below to its constraints; an optional child that is not
        // composed simply leaves its ref unused.
        val (cover, stamp, avatar) = createRefs()
        val content = createRef()
        val nextLessonInfo = recentAppointment.nextlessoninfo
        // This is true only when nextlessoninfo is non-null and its kid is above zero: a null info
        // gives 0L, so a missing lesson and a kid of 0 both fall into the default mode.
        val showNextLesson = (nextLessonInfo?.kid ?: 0L) > 0L

        if (showNextLesson) {
            // The !! here depends on showNextLesson, which already proved in this same composition
            // that nextlessoninfo is non-null.
            AsyncImage(
                model = recentAppointment.nextlessoninfo!!.background,
                contentDescription = "background bitmap",
                modifier = Modifier
                    .constrainAs(cover) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .width(345.dp)
                    .height(146.5.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // The 0L fallback is safe to pass because openLearningChart returns
                        // without routing on 0.
                        openLearningChart(recentAppointment.nextlessoninfo?.kid ?: 0L)
                    },
                contentScale = ContentScale.Crop
            )
        } else {
            // This default cover is linked only at its top, unlike the remote cover, which is also
            // pinned to both parent edges.
            Image(
                painter = painterResource(R.drawable.appointment_card_default_background),
                contentDescription = "background bitmap",
                modifier = Modifier
                    .constrainAs(cover) { top.linkTo(parent.top) }
                    .width(345.dp)
                    .height(146.5.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        openAppointmentCourse(context)
                    },
                contentScale = ContentScale.Crop
            )
        }

        if (!showNextLesson) {
            Image(
                painter = painterResource(R.drawable.appointment_stamp),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(stamp) {
                        // This centers the stamp vertically in the band between the cover's bottom
                        // and the card's bottom; it has no horizontal link.
                        linkTo(top = cover.bottom, bottom = parent.bottom)
                    }
                    .size(dimensionResource(R.dimen.avatar_size))
            )
        } else {
            // Shown only while the current time has not passed the appointment stamp.
            if (System.currentTimeMillis() <= recentAppointment.stamp * 1000) {
                // The stamp is multiplied by 1000 before comparing it with the clock in
                // milliseconds, so it is read as seconds; for example, a stamp of 100 shows the
                // button until 100000 ms. The clock is read only while composing, so the button
                // goes away only on the next recomposition after that time.
                Box(
                    modifier = Modifier
                        .constrainAs(stamp) {
                            linkTo(
                                top = cover.bottom,
                                bottom = parent.bottom,
                                start = parent.start,
                                end = parent.end
                            )
                        }
                        .height(dimensionResource(R.dimen.button_height))
                        .background(
                            color = colorResource(R.color.button_background),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius))
                        )
                        .padding(horizontal = dimensionResource(R.dimen.button_horizontal_padding))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { openAppointmentCourse(context) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.appointment_button_text),
                        color = colorResource(R.color.card_background),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        }

        // The avatar needs both the next-lesson mode and a teacher; without a teacher, the avatar
        // ref stays unused.
        if (showNextLesson && recentAppointment.teacher != null) {
            AsyncImage(
                model = recentAppointment.teacher!!.avatarUrl(),
                contentDescription = "teacher avatar at left bottom corner",
                modifier = Modifier
                    .constrainAs(avatar) {
                        start.linkTo(parent.start)
                        // Linking the avatar's bottom to the cover's bottom places it over the
                        // cover's lower-left corner instead of below it.
                        bottom.linkTo(cover.bottom)
                    }
                    .size(dimensionResource(R.dimen.avatar_size))
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.avatar_corner_radius)))
                    .clickable {
                        // This passes the appointment's lessonid, not the next lesson's kid that
                        // the cover uses.
                        openClassroom(context as Activity, recentAppointment.lessonid)
                    }
            )
        }

        // The inner layout fills the area under the cover and holds the lesson text and buttons.
        ConstraintLayout(modifier = Modifier
            .constrainAs(content) {
                // This inner layout fills the band below the cover, the same band the stamp or
                // button is centered in, so the two overlap there.
                linkTo(
                    top = cover.bottom,
                    bottom = parent.bottom,
                    start = parent.start,
                    end = parent.end
                )
            }
            .fillMaxWidth()) {
            // The same mode flag is passed on, so the lower content follows the same choice as the
            // cover above.
            renderCardContent(showNextLesson, recentAppointment, context)
        }
    }
}

/**
 * The kid argument is sent under the key "lessonId", together with fixed values: a single-class
 * course type and two true flags.
 */
internal fun openClassroom(activity: Activity, kid: Long) {
    val param = Param().apply {
        put("lessonId", kid)
        put("courseType", CourseType.kSingleClass.code)
        put("isParent", true)
        put("popupHighLight", true)
    }
    RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", param)
}

internal fun openLearningChart(kid: Long) {
    // A kid of 0 means there is no lesson to chart, so nothing is routed; this also covers the 0L
    // fallback from the cover's click.
    if (kid == 0L) return
    val param = Param().apply {
        put("kid", kid)
    }
    // Unlike the other two helpers, this one passes no activity to openRoute.
    RouterConstants.openRoute(null, "/learning/chart/activity/chart", param)
}

internal fun openAppointmentCourse(context: Context) {
    // Any context that is not a FragmentActivity makes this return quietly without routing, so
    // taps from such a context do nothing.
    if (context !is FragmentActivity) return
    val param = Param().apply {
        put("method", "singleClassAppointment")
    }
    RouterConstants.openRoute(
        context,
        "/junior_appointment/service/appointment/course",
        param
    )
}
