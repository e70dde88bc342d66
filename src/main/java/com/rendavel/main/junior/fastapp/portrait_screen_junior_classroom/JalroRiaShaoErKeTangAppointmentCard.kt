/*
 * Renders a fixed-size card for a child's next booked lesson in Compose, choosing between a
 * booked-lesson layout and an empty layout from the appointment data. One flag derived from the
 * next lesson's kid drives every branch. The current time compared with the appointment stamp
 * decides the texts and what a tap does. Taps go through three top-level helpers that build a
 * Param and open a route: the classroom, the learning chart or the appointment-course page.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.app.Activity
import android.content.Context
import android.widget.Toast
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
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

/**
 * Draws the 345 by 225 dp card as one ConstraintLayout in which every child is placed against the
 * background reference. The time checks read System.currentTimeMillis during composition, so the
 * texts and the visible label reflect the clock only as of the last recomposition.
 */
@Composable
fun JalroRiaKeShaoErTangAppointmentCard(context: Context, recentAppointment: RecentAppointment) {
    ConstraintLayout(modifier = Modifier
        .width(345.dp)
        .height(225.dp)
        .background(colorResource(R.color.M), RoundedCornerShape(dimensionResource(R.dimen.v)))
        .clip(RoundedCornerShape(dimensionResource(R.dimen.v)))
    ) {
        // These references are shared by both branches, so each one is bound by whichever element
        // the current branch composes.
        val (backgroundImage, timeLabel, teacherAvatar) = createRefs()
        val (lessonContent, lessonLabel) = createRefs()
        // A booked lesson is present when the next lesson carries a positive kid
        val hasLesson = (recentAppointment.nextlessoninfo?.kid ?: 0L) > 0L

        // hasLesson is true only when nextlessoninfo was non-null with a positive kid, which is
        // what the non-null assertion on the next line depends on.
        if (hasLesson) {
            AsyncImage(
                model = recentAppointment.nextlessoninfo!!.background,
                contentDescription = "background bitmap",
                modifier = Modifier
                    .constrainAs(backgroundImage) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }
                    .width(345.dp)
                    .height(225.5.dp)
                    .clickable(
                        indication = null,
                        interactionSource = remember {
                            MutableInteractionSource()
                        }
                    ) {
                        (context as? Activity)?.let {
                            // The context may not be an Activity, in which case the cast yields
                            // null and the tap does nothing.
                            launchClassroom(it, recentAppointment.nextlessoninfo?.kid ?: 0L)
                        }
                    },
                contentScale = ContentScale.Crop
            )
        } else {
            // The empty-state image is only 146.5 dp tall and is linked to the top edge only, so
            // it sits at the top of the 225 dp card rather than being centred. Tapping it opens
            // the appointment-course route.
            Image(
                painter = painterResource(id = R.drawable.u),
                contentDescription = "background bitmap",
                modifier = Modifier
                    .constrainAs(backgroundImage) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                        start.linkTo(parent.start)
                    }
                    .width(345.dp)
                    .height(146.5.dp)
                    .clickable(
                        indication = null,
                        interactionSource = remember {
                            MutableInteractionSource()
                        }
                    ) {
                        routeToAppointmentCourse(context)
                    },
                contentScale = ContentScale.Crop
            )
        }

        if (hasLesson) {
            // The label is only shown while the lesson has not started yet
            if (System.currentTimeMillis() <= recentAppointment.stamp * 1000) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .constrainAs(timeLabel) {
                            // The label sits 16 dp in from the background's bottom-left corner.
                            start.linkTo(backgroundImage.start, 16.dp)
                            bottom.linkTo(backgroundImage.bottom, 16.dp)
                        }
                        .height(dimensionResource(id = R.dimen.B))
                        .background(
                            colorResource(id = R.color.a),
                            RoundedCornerShape(
                                dimensionResource(id = R.dimen.k)
                            )
                        )
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.f),
                            vertical = 0.dp
                        )
                        .clickable(
                            indication = null,
                            interactionSource = remember {
                                MutableInteractionSource()
                            }
                        ) {
                            (context as? Activity)?.let {
                                launchClassroom(it, recentAppointment.nextlessoninfo?.kid ?: 0L)
                            }
                        }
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
            // Without a lesson, the timeLabel reference is reused for a fixed-size icon 18 dp from
            // the top and 20 dp from the left.
            Image(
                painter = painterResource(id = R.drawable.a),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(timeLabel) {
                        top.linkTo(backgroundImage.top, 18.dp)
                        start.linkTo(backgroundImage.start, 20.dp)
                    }
                    .size(dimensionResource(id = R.dimen.J))
            )
        }

        // This bottom strip is the lessonLabel anchor. It exists only when hasLesson is true, and
        // the avatar and the content block refer to it only under that same condition. Only its
        // bottom corners are rounded, to match the card's shape.
        if (hasLesson) {
            Spacer(
                modifier = Modifier
                    .constrainAs(lessonLabel) {
                        bottom.linkTo(backgroundImage.bottom)
                        end.linkTo(backgroundImage.end)
                        start.linkTo(backgroundImage.start)
                    }
                    .fillMaxWidth()
                    .height(78.5.dp)
                    .background(
                        colorResource(id = R.color.b),
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomStart = dimensionResource(id = R.dimen.v),
                            bottomEnd = dimensionResource(id = R.dimen.v)
                        )
                    )
            )
        }

        // The teacher avatar needs both a lesson and a teacher. It is placed 15 dp above the
        // bottom strip. Unlike the other tap targets, it uses the default clickable, so it shows
        // the standard press indication.
        if (hasLesson && recentAppointment.teacher != null) {
            AsyncImage(
                modifier = Modifier
                    .constrainAs(teacherAvatar) {
                        start.linkTo(backgroundImage.start, 16.dp)
                        bottom.linkTo(lessonLabel.top, 15.dp)
                    }
                    .size(dimensionResource(id = R.dimen.J))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.s)))
                    .clickable {
                        (context as? Activity)?.let {
                            launchClassroom(it, recentAppointment.nextlessoninfo?.kid ?: 0L)
                        }
                    },
                model = recentAppointment.teacher!!.avatar,
                contentDescription = "teacher avatar at left bottom corner"
            )
        }

        // This nested layout stretches from the background's top down to the strip's bottom when
        // there is a lesson, or to the image's bottom otherwise. The title, tag and button are
        // positioned inside it.
        ConstraintLayout(modifier = Modifier
            .constrainAs(lessonContent) {
                top.linkTo(backgroundImage.top)
                if (hasLesson) {
                    bottom.linkTo(lessonLabel.bottom)
                } else {
                    bottom.linkTo(backgroundImage.bottom)
                }
            }
            .fillMaxWidth()
        ) {
            val (lessonTitle, tag, freeTestClassField) = createRefs()

            // h evaluates to 1.008, and the title offsets below are divided by it. For example,
            // 127 / 1.008 is about 126.0 dp, and 94 / 1.008 is about 93.3 dp.
            val h = 1.0f + 0.2f / 25.0f

            val lessonName =
                if (System.currentTimeMillis() >= recentAppointment.stamp * 1000 || !hasLesson) {
                    context.getString(R.string.l)
                } else {
                    String.format(
                        context.getString(R.string.e),
                        recentAppointment.title
                    )
                }

            Text(
                text = lessonName,
                color = colorResource(id = R.color.b),
                fontSize = 13.sp,
                modifier = Modifier.constrainAs(lessonTitle) {
                    start.linkTo(parent.start, 16.dp)
                    if (hasLesson) {
                        top.linkTo(parent.top, (127 / h).dp)
                    } else {
                        top.linkTo(parent.top, (94 / h).dp)
                    }
                    // Linking the title's end to the tag's end with fillToConstraints makes the
                    // title as wide as the space from 16 dp in to the tag's right edge.
                    end.linkTo(tag.end)
                    width = Dimension.fillToConstraints
                },
            )
            Image(
                painter = painterResource(id = R.drawable.f),
                contentDescription = "",
                modifier = Modifier.constrainAs(tag) {
                    end.linkTo(parent.end, 16.dp)
                    // The tag is vertically centred between the title's bottom and the container's
                    // bottom.
                    top.linkTo(lessonTitle.bottom)
                    bottom.linkTo(parent.bottom)
                }
            )

            if (hasLesson) {
                // The action button is anchored 12 dp from the bottom-right corner. Its click
                // branches match the text chosen below, so the label and the action stay
                // consistent.
                Box(modifier = Modifier
                    .constrainAs(freeTestClassField) {
                        end.linkTo(parent.end, 12.dp)
                        bottom.linkTo(parent.bottom, 12.dp)
                    }
                    .padding(horizontal = 10.dp, vertical = 0.dp)
                    .height(24.dp)
                    .clickable(
                        indication = null,
                        interactionSource = remember {
                            MutableInteractionSource()
                        }
                    ) {
                        if (hasLesson) {
                            // Once the start time has passed, the tap opens the learning chart for
                            // the kid. Before it, a roomstate of 2 shows a short toast instead of
                            // opening the classroom.
                            if (System.currentTimeMillis() >= recentAppointment.stamp * 1000) {
                                routeToLearningChart(recentAppointment.nextlessoninfo?.kid ?: 0L)
                            } else {
                                if (recentAppointment.roomstate == 2) {
                                    Toast.makeText(context, R.string.d, Toast.LENGTH_SHORT).show()
                                } else {
                                    (context as? Activity)?.let {
                                        launchClassroom(
                                            it,
                                            recentAppointment.nextlessoninfo?.kid ?: 0L
                                        )
                                    }
                                }
                            }
                        } else {
                            routeToAppointmentCourse(context)
                        }
                    }
                    .background(
                        Brush.horizontalGradient(
                            colors = listOf(
                                colorResource(id = R.color.p),
                                colorResource(id = R.color.o)
                            )
                        ),
                        RoundedCornerShape(dimensionResource(id = R.dimen.u))

                    )
                    , contentAlignment = Alignment.Center) {

                    // The three button texts follow the same order of checks as the click handler:
                    // elapsed time first, then roomstate.
                    val freeClassBtnText =
                        if (System.currentTimeMillis() >= recentAppointment.stamp * 1000) {
                            context.getString(R.string.f)
                        } else {
                            if (recentAppointment.roomstate == 2) {
                                context.getString(R.string.b)
                            } else {
                                context.getString(R.string.n)
                            }
                        }
                    Text(
                        text = freeClassBtnText,
                        color = colorResource(id = R.color.p),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Opens the classroom route as a single class with the parent and highlight flags set. The
 * lessonId is forwarded as given, including 0 when the caller's fallback applies.
 */
internal fun launchClassroom(activity: Activity, lessonId: Long) {
    val pg = Param()
    pg.put("lessonId", lessonId)
    pg.put("courseType", CourseType.kSingleClass.code)
    pg.put("isParent", true)
    pg.put("popupHighLight", true)
    RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", pg)
}

internal fun routeToLearningChart(kid: Long) {
    // A kid of 0, which callers pass when nextlessoninfo or its kid is null, opens nothing. The
    // route is opened with a null context.
    if (kid != 0L) {
        val param = Param()
        param.put("kid", kid)
        RouterConstants.openRoute(
            null,
            "/learning/chart/activity/chart",
            param
        )
    }
}

internal fun routeToAppointmentCourse(context: Context) {
    // The route opens only from a FragmentActivity. Any other context makes this a silent no-op.
    if (context is FragmentActivity) {
        val param = Param()
        param.put("method", "singleClassAppointment")
        RouterConstants.openRoute(
            context,
            "/junior_appointment/service/appointment/course",
            param
        )
    }
}
