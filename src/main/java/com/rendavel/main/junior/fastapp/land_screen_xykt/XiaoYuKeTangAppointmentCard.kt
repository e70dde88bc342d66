/*
 * Renders a fixed-size appointment card in Compose with two states, chosen by whether the
 * appointment's next lesson info carries a positive kid. When a lesson is scheduled, the card
 * loads the lesson background and the teacher avatar from their models and may show a
 * classroom-entry badge. Otherwise it shows bundled drawables. Every tap ends in one of the three
 * top-level helpers at the bottom: openLearningChart and openAppointmentCourse go through the
 * caller's navigationTo callback, while openClassroom opens its route directly through
 * RouterConstants. Each helper checks its own input, so a tap can end with no navigation at all.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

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
 * The context is only checked by type here and in the helpers. openClassroom needs an Activity and
 * openAppointmentCourse needs a FragmentActivity, so a plain application Context turns those taps
 * into no-ops.
 */
@Composable
fun XiaoYuKeTangAppointmentCard(
    context: Context,
    recentAppointment: RecentAppointment,
    navigationTo: (path: String, params: Param, needLogin: Boolean) -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .width(397.dp)
            .height(152.dp)
            .background(
                color =  colorResource(id = R.color.M),
                shape = RoundedCornerShape(
                    dimensionResource(id = R.dimen.m)
                )
            )
    ) {
        // Only one composable binds nextRecommendClassIcon in each state: the badge or the static
        // icon. teacherProfile stays unbound whenever no avatar is drawn.
        val (cardLayout, nextRecommendClassIcon, teacherProfile) = createRefs()
        val lessonFooter = createRef()

        // The elvis covers a null nextlessoninfo. For example, null gives 0 and so false, while a
        // kid of 42 gives true. The later non-null assertions on nextlessoninfo depend on this
        // check having been true.
        val isLessonScheduled = (recentAppointment.nextlessoninfo?.kid ?: 0L) > 0L
        if (isLessonScheduled) {
            // background bitmap
            val backgroundCardActionInteractionSource = remember { MutableInteractionSource() }
            AsyncImage(
                model = recentAppointment.nextlessoninfo!!.background,
                contentDescription = "background bitmap",
                modifier = Modifier
                    .constrainAs(cardLayout) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                    }
                    .width(176.dp)
                    .height(132.dp)
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.b)))
                    .clickable(
                        indication = null,
                        interactionSource = backgroundCardActionInteractionSource
                    ) {
                        // The kid is read again when the tap happens, not taken from composition
                        // time, so a kid that is zero by then falls back to the appointment-course
                        // route.
                        val kid = recentAppointment.nextlessoninfo?.kid ?: 0L
                        if (kid > 0L) {
                            openLearningChart(kid, navigationTo)
                        } else {
                            openAppointmentCourse(context, navigationTo)
                        }
                    },
                contentScale = ContentScale.Crop,
            )
        } else {
            // normal background
            val normalCardInteractActionSource = remember { MutableInteractionSource() }
            // The unscheduled branch has no lesson to chart, so its tap only offers booking.
            Image(
                painterResource(id = com.rendavel.main.junior.R.drawable.X),
                contentDescription = "background bitmap",
                modifier = Modifier
                    .constrainAs(cardLayout) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                    }
                    .width(176.dp)
                    .height(132.dp)
                    .clip(
                        RoundedCornerShape(dimensionResource(id = R.dimen.b))
                    )
                    .clickable(
                        indication = null,
                        interactionSource = normalCardInteractActionSource
                    ) {
                        openAppointmentCourse(context, navigationTo)
                    },
                contentScale = ContentScale.Crop,
            )
        }

        if (isLessonScheduled) {
            // The stamp is multiplied by 1000 to compare seconds with milliseconds. For example, a
            // stamp of 1_700_000_000 becomes 1_700_000_000_000 ms, and the badge shows while the
            // current time is at or before that. The value is computed during composition only, so
            // the badge stays until something recomposes the card.
            val isHappeningNow =
                System.currentTimeMillis() <= recentAppointment.stamp * 1000

            if (isHappeningNow) {
                val classroomInteractionSource = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .constrainAs(nextRecommendClassIcon) {
                            top.linkTo(cardLayout.top)
                            end.linkTo(cardLayout.end)
                        }
                        .height(
                            dimensionResource(
                                id = R.dimen.B
                            )
                        )
                        .background(
                            color =  colorResource(id = R.color.a),
                            shape =
                                RoundedCornerShape(
                                    dimensionResource(id = R.dimen.k)
                                )
                        )
                        .padding(
                            horizontal =
                                dimensionResource(
                                    id = R.dimen.b
                                )
                        )
                        .clickable(
                            indication = null,
                            interactionSource = classroomInteractionSource
                        ) {
                            // A non-Activity context makes this tap do nothing, because
                            // openClassroom needs an Activity to open its route.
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
                        maxLines = 1,
                    )
                }
            }

        } else {
            // This fills the same top-end slot of the background as the badge, so the corner is
            // occupied in the unscheduled state even without a lesson.
            Image(
                painterResource(id = R.drawable.a),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(nextRecommendClassIcon) {
                        top.linkTo(cardLayout.top)
                        end.linkTo(cardLayout.end)
                    }
                    .size(
                        dimensionResource(id = R.dimen.J)
                    ),
            )
        }


        // The avatar needs both a scheduled lesson and a teacher, and it sits at the bottom-start
        // corner of the background.
        if (isLessonScheduled && recentAppointment.teacher != null) {
            // teacher avatar
            AsyncImage(
                model = recentAppointment.teacher!!.avatar,
                contentDescription = "teacher avatar at left bottom corner",
                modifier = Modifier
                    .constrainAs(teacherProfile) {
                        bottom.linkTo(cardLayout.bottom)
                        start.linkTo(cardLayout.start)
                    }
                    .size(
                        dimensionResource(id = R.dimen.J)
                    )
                    .clip(
                        RoundedCornerShape(dimensionResource(id = R.dimen.s))
                    )
                    .clickable {
                        // This repeats the background's tap rule, so tapping the avatar opens the
                        // same destination as tapping the card image.
                        val kid = recentAppointment.nextlessoninfo?.kid ?: 0L
                        if (kid > 0L) {
                            openLearningChart(kid, navigationTo)
                        } else {
                            openAppointmentCourse(context, navigationTo)
                        }
                    },
            )
        }

        // The inner layout is constrained to all four edges of the background, which centres it
        // over that area. Its child uses the same scheduled/unscheduled split as the rest of the
        // card.
        ConstraintLayout(
            modifier = Modifier.Companion
                .constrainAs(lessonFooter) {
                    bottom.linkTo(cardLayout.bottom)
                    start.linkTo(cardLayout.start)
                    top.linkTo(cardLayout.top)
                    end.linkTo(cardLayout.end)
                }
        ) {
            if (isLessonScheduled) {
                Box(
                    modifier = Modifier.Companion
                        .clickable {
                            // Unlike the other taps, this one does not fall back to booking. It
                            // goes straight to the chart, and openLearningChart ignores a kid of
                            // zero.
                            openLearningChart(recentAppointment.nextlessoninfo!!.kid, navigationTo)
                        },
                    contentAlignment = Alignment.Companion.Center
                ) {

                }
            } else {
                Box(
                    modifier = Modifier.Companion
                        .clickable {
                            openAppointmentCourse(context, navigationTo)
                        },
                ) {

                }
            }
        }

    }
}


/**
 * This route bypasses navigationTo and opens the classroom builder through RouterConstants with
 * the Activity. The Param carries the lesson id, the single-class course type code and two flags
 * set to true.
 */
internal fun openClassroom(activity: Activity, lessonId: Long) {
    val param = Param()
    param.put("lessonId", lessonId)
    param.put("courseType", CourseType.kSingleClass.code)

    param.put("isParent", true)
    param.put("popupHighLight", true)

    val builderPath = "/classroom/service/classroom/builder"
    RouterConstants.openRoute(
        activity,
        builderPath,
        param
    )
}

/**
 * A kid of zero produces no navigation. Any other value, negative ones included, is passed on with
 * needLogin set to false.
 */
internal fun openLearningChart(kid: Long, navigationTo: (String, Param, Boolean) -> Unit) {
    if (kid != 0L) {
        val param = Param()
        param.put("kid", kid)
        navigationTo("/learning/chart/activity/chart", param, false)
    }
}

/**
 * The context is used only as a gate: null or anything that is not a FragmentActivity skips
 * navigation. The "method" entry is the only parameter sent to the appointment route.
 */
internal fun openAppointmentCourse(context: Context?, navigationTo: (String, Param, Boolean) -> Unit) {
    if (context is FragmentActivity) {
        val param = Param()
        param.put("method", "singleClassAppointment")
        navigationTo("/junior_appointment/service/appointment/course", param, false)
    }
}
