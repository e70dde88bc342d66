/*
 * Draws a fixed-size appointment card and sends taps to other screens through the router. Whether
 * the card shows a lesson depends on the appointment having a next lesson with a positive kid.
 * With a lesson, the card shows a remote background image, a status badge until the start time,
 * and an optional teacher avatar, and taps open classroom or chart routes. Without one, it shows a
 * local placeholder image and an icon, and tapping the placeholder opens the booking flow. The
 * lower area is built by JalroRiaKeTangAppointmentCardConstraintContent from the same flag and
 * appointment, and each route helper fills a Param before calling RouterConstants.openRoute.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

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

/**
 * When the appointment has a next lesson, the context must be an Activity, because the tap
 * handlers cast it before routing.
 */
@Composable
fun JalroRiaKeTangAppointmentCard(context: Context, recentAppointment: RecentAppointment) {
    // The card is clipped to the same radius as its background, so the full-width image at the top
    // also gets rounded corners.
    ConstraintLayout(
        modifier = Modifier
            .width(345.dp)
            .height(225.dp)
            .background(
                colorResource(id = R.color.M),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.v))
            )
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.v))),
    ) {
        // The three refs come from one destructuring call, and the ref for the lower content area
        // is created separately.
        val (backgroundRef, statusRef, teacherRef) = createRefs()
        val contentRef = createRef()
        val nextLessonInfo = recentAppointment.nextlessoninfo
        // A null nextlessoninfo falls back to 0L, so it counts as no lesson, and so does a kid of
        // zero or less. For example, kid 0 gives false and kid 12 gives true. This check is what
        // guards the later non-null assertions on nextlessoninfo.
        val hasNextLesson = (nextLessonInfo?.kid ?: 0L) > 0L
        if (hasNextLesson) {
            // The remote background is cropped into 345×146.5 dp, and indication = null turns off
            // the ripple when it is tapped.
            AsyncImage(
                modifier = Modifier
                    .constrainAs(backgroundRef) {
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
                        routeToClassroomBuilder(context as Activity, recentAppointment.nextlessoninfo!!.kid)
                    },
                model = recentAppointment.nextlessoninfo!!.background,
                contentDescription = "background bitmap",
                contentScale = ContentScale.Crop
            )
        } else {
            // A local drawable fills the same space when there is no lesson, and tapping it opens
            // appointment booking instead of a classroom.
            Image(
                modifier = Modifier
                    .constrainAs(backgroundRef) {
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
                        routeToAppointmentCourse(context)
                    },
                painter = painterResource(id = R.drawable.u),
                contentDescription = "background bitmap",
                contentScale = ContentScale.Crop
            )
        }

        // stamp is treated as seconds and multiplied by 1000 to compare with epoch millis, so a
        // stamp of 1000 becomes 1000000. The time is read during composition, so the badge only
        // disappears on a later recomposition.
        if (hasNextLesson) {
            // Shown only until the lesson's start time has passed
            if (System.currentTimeMillis() <= recentAppointment.stamp * 1000) {
                Box(
                    modifier = Modifier
                        .constrainAs(statusRef) {
                            top.linkTo(backgroundRef.top)
                            end.linkTo(backgroundRef.end)
                        }
                        .height(dimensionResource(id = R.dimen.B))
                        .background(
                            colorResource(id = R.color.a),
                            RoundedCornerShape(dimensionResource(id = R.dimen.k))
                        )
                        .padding(horizontal = dimensionResource(id = R.dimen.f))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            routeToClassroomBuilder(context as Activity, recentAppointment.nextlessoninfo!!.kid)
                        },
                    contentAlignment = Alignment.Center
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
            // In the no-lesson case, a fixed icon takes the status slot. It has no click handler
            // and an empty content description.
            Image(
                modifier = Modifier
                    .constrainAs(statusRef) {
                        top.linkTo(backgroundRef.top)
                        end.linkTo(backgroundRef.end)
                    }
                    .size(dimensionResource(id = R.dimen.J)),
                painter = painterResource(id = R.drawable.a),
                contentDescription = ""
            )
        }

        // The avatar needs both a next lesson and a teacher, and it sits at the bottom-start
        // corner of the background.
        if (hasNextLesson && recentAppointment.teacher != null) {
            AsyncImage(
                modifier = Modifier
                    .constrainAs(teacherRef) {
                        start.linkTo(backgroundRef.start)
                        bottom.linkTo(backgroundRef.bottom)
                    }
                    .size(dimensionResource(id = R.dimen.J))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.s)))
                    .clickable {
                        // Unlike the other taps, this one keeps the default ripple. A missing
                        // lesson would give 0L, which routeToLearningChart ignores.
                        routeToLearningChart(recentAppointment.nextlessoninfo?.kid ?: 0L)
                    },
                model = recentAppointment.teacher!!.avatar,
                contentDescription = "teacher avatar at left bottom corner"
            )
        }

        // The nested layout is constrained only by its top to the background's bottom, and it
        // fills the card's width.
        ConstraintLayout(
            modifier = Modifier
                .constrainAs(contentRef) {
                    top.linkTo(backgroundRef.bottom)
                }
                .fillMaxWidth()
        ) {
            // The content builder gets the same hasNextLesson flag and appointment that chose the
            // branches above.
            JalroRiaKeTangAppointmentCardConstraintContent(this, 0, {}, hasNextLesson, recentAppointment, context).composeCardContent()
        }
    }
}

/**
 * The route parameters mark the lesson as a single class opened by a parent, with popupHighLight
 * enabled. The route is then opened from the given activity.
 */
internal fun routeToClassroomBuilder(actividad: Activity, lessonId: Long) {
    val param = Param()
    param.put("lessonId", lessonId)
    param.put("courseType", CourseType.kSingleClass.code)
    param.put("isParent", true)
    param.put("popupHighLight", true)
    RouterConstants.openRoute(actividad, "/classroom/service/classroom/builder", param)
}

/**
 * Only a kid of zero is skipped, so negative values still open the chart. No activity is passed to
 * openRoute.
 */
internal fun routeToLearningChart(kid: Long) {
    if (kid != 0L) {
        val param = Param()
        param.put("kid", kid)
        RouterConstants.openRoute(null, "/learning/chart/activity/chart", param)
    }
}

/**
 * Only a FragmentActivity context navigates, and any other context makes the tap do nothing. The
 * cast to Activity holds because FragmentActivity extends Activity.
 */
internal fun routeToAppointmentCourse(context: Context) {
    if (context is FragmentActivity) {
        val param = Param()
        param.put("method", "singleClassAppointment")
        RouterConstants.openRoute(
            context as Activity,
            "/junior_appointment/service/appointment/course",
            param
        )
    }

}
