/*
 * Draws a fixed-size appointment card and routes taps on it to one of three destinations. Whether
 * the next lesson's kid is positive decides most of the content: a remote background image, a tag
 * shown only before the lesson starts and a teacher avatar, or else a local placeholder image and
 * a local tag icon. Taps call routeToChart, routeToAppointment or routeToClassroom. The first two
 * hand a route path and a Param to the caller's navigationTo callback, while the classroom route
 * opens directly through RouterConstants. openClassroom, openChart and openAppointment expose
 * these same private routes to other callers.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import com.rendavel.home.R
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants

@Composable
fun JingZhunXueAppointmentCard(
    context: Context,
    recentAppointment: RecentAppointment,
    navigationTo: (routePath: String, param: Param, needLogin: Boolean)->Unit
) {
    // The card is fixed at 397 by 152 dp, and its children are placed against the parent or
    // against the background image through the references created below.
    ConstraintLayout(
        modifier = Modifier.width(397.dp)
            .height(152.dp)
            .background(colorResource(R.color.z), RoundedCornerShape(dimensionResource(R.dimen.j)))

    ) {
        // lessonTag and teacherBitmap both anchor to lessonBgBitmap, so the background is
        // constrained in both branches below to give them a stable anchor.
        val (lessonBgBitmap, lessonTag, teacherBitmap) = createRefs()
        val appointmentPrepareBar = createRef()

        // A missing nextlessoninfo, or a kid of zero or below, counts as no upcoming lesson. The
        // same test is repeated for the tag and the avatar, so all three agree within one
        // composition.
        if ((recentAppointment.nextlessoninfo?.kid ?: 0L) > 0L) {
            // The remote background is centred vertically and inset 10 dp from the start edge. The
            // placeholder in the else branch is instead pinned to the top and centred
            // horizontally.
            AsyncImage(
                model = recentAppointment.nextlessoninfo!!.background,
                contentDescription = "background bitmap",
                modifier = Modifier.constrainAs(lessonBgBitmap) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start, 10.dp)
                }.width(176.dp)
                    .height(132.dp)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.e)))
                    .clickable(
                        interactionSource = remember {
                            MutableInteractionSource()
                        }, indication = null
                    ) {
                        // kid is read again when the tap happens rather than captured at
                        // composition, so the tap acts on whatever nextlessoninfo holds then. A
                        // value of zero or below falls back to the appointment route.
                        val kid = recentAppointment.nextlessoninfo?.kid ?: 0L
                        if (kid > 0L) {
                            routeToChart(kid, navigationTo)
                        } else {
                            routeToAppointment(context, navigationTo)
                        }
                    },
                contentScale = ContentScale.Crop
            )
        } else {
            // Without an upcoming lesson the local image can only lead to the appointment screen.
            Image(
                painter = painterResource(id = R.drawable.x),
                contentDescription = "background bitmap",
                modifier = Modifier.constrainAs(lessonBgBitmap) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }.width(176.dp)
                    .height(132.dp)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.e)))
                    .clickable(
                        interactionSource = remember {
                            MutableInteractionSource()
                        }, indication = null
                    ) {
                        routeToAppointment(context, navigationTo)
                    },
                contentScale = ContentScale.Crop

            )
        }

        // 课程标签
        if ((recentAppointment.nextlessoninfo?.kid ?: 0L) > 0L) {
            // 当前时间 <= 上课时间
            if (System.currentTimeMillis() <= recentAppointment.stamp * 1000) {
                // Shown only while the current time is at or before stamp, which is treated as
                // seconds and converted to milliseconds. For example, stamp 1700000000 becomes
                // 1700000000000 ms. Once the clock passes that value, the tag disappears and
                // nothing takes its place.
                Box(
                    modifier = Modifier.constrainAs(lessonTag) {
                        top.linkTo(lessonBgBitmap.top)
                        start.linkTo(lessonBgBitmap.start)
                    }.height(
                        dimensionResource(R.dimen.v)
                    )
                        .background(
                            colorResource(R.color.b),
                            RoundedCornerShape(dimensionResource(R.dimen.i))
                        )
                        .padding(dimensionResource(R.dimen.e), 0.dp)
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            }, indication = null
                        ) {
                            // The classroom route needs an Activity, so with any other Context
                            // this tap does nothing.
                            if (context is Activity) {
                                routeToClassroom(context, recentAppointment.nextlessoninfo?.kid ?: 0L)
                            }
                        }
                    , contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.d),
                        color = colorResource(R.color.z),
                        fontSize = 15.sp,
                        maxLines = 1, textAlign = TextAlign.Center,
                    )
                }
            }
        } else {
            // Without an upcoming lesson, a fixed icon takes the tag's place at the background's
            // top-start corner.
            Image(
                painter = painterResource(R.drawable.c), contentDescription = "",
                modifier = Modifier.constrainAs(lessonTag) {
                    top.linkTo(lessonBgBitmap.top)
                    start.linkTo(lessonBgBitmap.start)
                }.size(
                    dimensionResource(R.dimen.A)
                )
            )
        }

        // 左下角老师头像
        val teacher = recentAppointment.teacher
        // The avatar needs both an upcoming lesson and a non-null teacher; otherwise its slot
        // stays empty.
        if ((recentAppointment.nextlessoninfo?.kid ?: 0L) > 0L
            && teacher != null) {

            // Pinned to the background's bottom-end corner. Unlike the other click targets, this
            // clickable passes no indication, so it keeps the default tap feedback.
            AsyncImage(
                model = teacher.avatarUrl(),
                contentDescription = "teacher avatar at left bottom corner",
                modifier = Modifier.constrainAs(teacherBitmap) {
                    bottom.linkTo(lessonBgBitmap.bottom)
                    end.linkTo(lessonBgBitmap.end)
                }.size(
                    dimensionResource(R.dimen.A)
                )
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.o)))
                    .clickable{
                        val kid = recentAppointment.nextlessoninfo?.kid ?: 0L
                        if (kid > 0L) {
                            routeToChart(kid, navigationTo)
                        } else {
                            routeToAppointment(context, navigationTo)
                        }
                    },
            )
        }

        // Takes the horizontal space between the background image's end and the card's end edge,
        // spanning the card's full height.
        ConstraintLayout(modifier = Modifier.constrainAs(appointmentPrepareBar) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(lessonBgBitmap.end)
            end.linkTo(parent.end)
        }) {
            Box(
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Public entry to the classroom route for callers outside the card; the caller must already hold
 * an Activity.
 */
fun openClassroom(
    activity: Activity,
    lessonId: Long
) {
    routeToClassroom(activity, lessonId)
}

fun openChart(kid: Long, navigationTo: (routePath: String, param: Param, needLogin: Boolean)->Unit) {
    routeToChart(kid, navigationTo)
}

fun openAppointment(
    context: Context,
    navigationTo: (routePath: String, param: Param, needLogin: Boolean)->Unit
) {
    routeToAppointment(context, navigationTo)
}

/**
 * Opens the classroom directly through RouterConstants rather than through navigationTo. It passes
 * the lesson id together with the single-class course code, and sets the isParent and
 * popupHighLight flags to true.
 */
private fun routeToClassroom(activity: Activity, lessonId: Long) {
    val param = Param()
    param.put("lessonId", lessonId)
    param.put("courseType", CourseType.kSingleClass.code)
    param.put("isParent", true)
    param.put("popupHighLight", true)

    RouterConstants.openRoute(
        activity,
        "/classroom/service/classroom/builder",
        param
    )
}

/**
 * A kid of exactly zero sends nothing. Negative values are not filtered here, although the card
 * only calls this after a positive check. The chart route is always requested with needLogin set
 * to false.
 */
private fun routeToChart(kid: Long, navigationTo: (routePath: String, param: Param, needLogin: Boolean)->Unit) {
    if (kid != 0L) {
        val param = Param()
        param.put("kid", kid)
        navigationTo("/learning/chart/activity/chart", param, false)
    }
}

/**
 * The context serves only as a gate: the route goes through only when it is a FragmentActivity,
 * and the context is never passed on. The Param asks the appointment route for its single-class
 * method, with needLogin false.
 */
private fun routeToAppointment(context: Context, navigationTo: (routePath: String, param: Param, needLogin: Boolean)->Unit) {
    if (context is FragmentActivity) {
        val param = Param()
        param.put("method", "singleClassAppointment")
        navigationTo("/junior_appointment/service/appointment/course", param, false)
    }
}
