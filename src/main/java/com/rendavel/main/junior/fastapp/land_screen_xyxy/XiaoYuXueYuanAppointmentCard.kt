/*
 * Draws a fixed-size Compose card for a child's next booked lesson, or a placeholder when there is
 * none, and routes taps to one of three screens. One flag, computed once from whether
 * nextlessoninfo has a positive kid, picks the background, the strip under it and whether the
 * avatar shows. Taps on the background, avatar and right-hand cover go to navigateToLearningChart
 * when that flag holds and to navigateToAppointmentCourse otherwise, both through the caller's
 * navigationTo lambda. The strip button instead opens the classroom route itself through
 * RouterConstants with the lesson id.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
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
public fun XiaoYuXueYuanAppointmentCard(
  context: Context,
  recentAppointment: RecentAppointment,
  navigationTo: (String, Param, Boolean) -> Unit,
) {
  ConstraintLayout(
    modifier = Modifier
      .width(306.dp)
      .height(229.5.dp)
      .background(colorResource(id = R.color.M), RoundedCornerShape(dimensionResource(id = R.dimen.m)))
      .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
  )  {
    // Refs are created on every branch but bound only by the composables that branch draws, so
    // some stay unused.
    val (classBackground, cancelReservation, teacherAvatar) = createRefs()
    val clickCover = createRef()
    val nextLesson = recentAppointment.nextlessoninfo
    // A null nextlessoninfo, a null kid, zero or a negative kid all give false; for example a kid
    // of 42 gives true.
    val haveNextLesson = (nextLesson?.kid ?: 0L) > 0L
    if (haveNextLesson) {
      // nextlessoninfo is non-null here because haveNextLesson can only be true when its kid was
      // read as above zero.
      AsyncImage(
        model = recentAppointment.nextlessoninfo!!.background,
        contentDescription = "background bitmap",
        modifier = Modifier
          .constrainAs(classBackground) {
            // With all four edges linked and a fixed 164 dp height, the image is centred
            // vertically, leaving (229.5 - 164) / 2 = 32.75 dp above and below it.
            start.linkTo(parent.start, 0.dp)
            end.linkTo(parent.end, 0.dp)
            top.linkTo(parent.top, 0.dp)
            bottom.linkTo(parent.bottom, 0.dp)
          }
          .width(306.dp)
          .height(164.dp)
          .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
              val kid = recentAppointment.nextlessoninfo?.kid ?: 0L
              if (kid > 0L) {
                navigateToLearningChart(kid, navigationTo)
              } else {
                navigateToAppointmentCourse(context, navigationTo)
              }
            }
          ),
        contentScale = ContentScale.Crop
      )
    } else {
      Image(
        painter = painterResource(id = R.drawable.L),
        contentDescription = "background bitmap",
        modifier = Modifier
          .constrainAs(classBackground) {
            start.linkTo(parent.start, 0.dp)
            end.linkTo(parent.end, 0.dp)
            top.linkTo(parent.top, 0.dp)
            bottom.linkTo(parent.bottom, 0.dp)
          }
          .width(306.dp)
          .height(164.dp)
          .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = { navigateToAppointmentCourse(context, navigationTo) }
          ),
        contentScale = ContentScale.Crop
      )
    }

    if (haveNextLesson) {
      // stamp is in seconds
      if (System.currentTimeMillis() <= recentAppointment.stamp * 1000) {
        Box(
          modifier = Modifier
            .constrainAs(cancelReservation) {
              // Links from the background's bottom to the card's bottom, so the button is centred
              // in the 32.75 dp band below the image.
              start.linkTo(classBackground.start, 0.dp)
              end.linkTo(classBackground.end, 0.dp)
              top.linkTo(classBackground.bottom, 0.dp)
              bottom.linkTo(parent.bottom, 0.dp)
            }
            .height(dimensionResource(id = R.dimen.y))
            .background(colorResource(id = R.color.a), RoundedCornerShape(dimensionResource(id = R.dimen.f)))
            .padding(horizontal = dimensionResource(id = R.dimen.S), vertical = 0.dp)
            .clickable(
              interactionSource = remember { MutableInteractionSource() },
              indication = null,
              onClick = {
                if (context is Activity) {
                  navigateToClassroom(context, recentAppointment.lessonid)
                }
              }
            ),
          contentAlignment = Alignment.Center
        ) {
          Text(
            text = stringResource(id = R.string.c),
            color = colorResource(id = R.color.M),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            maxLines = 1
          )
        }
      }
    } else {
      // Placeholder icon shown in the strip when no lesson is booked.
      Image(
        painter = painterResource(id = R.drawable.a),
        contentDescription = "",
        modifier = Modifier
          .constrainAs(cancelReservation) {
            start.linkTo(classBackground.start, 0.dp)
            end.linkTo(classBackground.end, 0.dp)
            top.linkTo(classBackground.bottom, 0.dp)
            bottom.linkTo(parent.bottom, 0.dp)
          }
          .size(dimensionResource(id = R.dimen.F))
      )
    }

    // The avatar needs both a booked lesson and a teacher, so a lesson without a teacher shows
    // only the strip button.
    if (haveNextLesson && recentAppointment.teacher != null) {
      AsyncImage(
        model = recentAppointment.teacher!!.avatar,
        contentDescription = "teacher avatar at left bottom corner",
        modifier = Modifier
          .constrainAs(teacherAvatar) {
            start.linkTo(classBackground.start, 0.dp)
            end.linkTo(classBackground.end, 0.dp)
            top.linkTo(classBackground.bottom, 0.dp)
            bottom.linkTo(parent.bottom, 0.dp)
            // A bias of 0 pins the avatar to the left end of the background's span while it stays
            // vertically centred in the strip.
            horizontalBias = 0f
          }
          .size(dimensionResource(id = R.dimen.F))
          .clip(RoundedCornerShape(dimensionResource(id = R.dimen.s)))
          .clickable(onClick = {
            val kid = recentAppointment.nextlessoninfo?.kid ?: 0L
            if (kid > 0L) {
              navigateToLearningChart(kid, navigationTo)
            } else {
              navigateToAppointmentCourse(context, navigationTo)
            }
          })
      )
    }
    ConstraintLayout(
      modifier = Modifier
        .constrainAs(clickCover) {
          // The cover runs from the background's right edge to the card's right edge over the full
          // height.
          start.linkTo(classBackground.end, 0.dp)
          end.linkTo(parent.end, 0.dp)
          top.linkTo(parent.top, 0.dp)
          bottom.linkTo(parent.bottom, 0.dp)
        }
        .fillMaxWidth()
    ) {
      Box(
        modifier = Modifier
          .fillMaxSize()
          .clickable {
            if (haveNextLesson) {
              // A kid of 0 is passed through here, and navigateToLearningChart ignores it.
              navigateToLearningChart(recentAppointment.nextlessoninfo?.kid ?: 0L, navigationTo)
            } else {
              navigateToAppointmentCourse(context, navigationTo)
            }
          }
      )
    }
  }
}

/**
 * Opens the route directly with the given Activity and does not go through navigationTo. The Param
 * carries the lesson id, the single-class course type code and two true flags.
 */
internal fun navigateToClassroom(activity: Activity, lessonId: Long) {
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

internal fun navigateToLearningChart(kid: Long, navigationTo: (String, Param, Boolean) -> Unit,) {
  // Only zero is rejected here, so a negative kid would still navigate; the card itself only calls
  // this after checking for a positive kid.
  if (kid != 0L) {
    val param = Param()
    param.put("kid", kid)
    // The third argument is always false on this route.
    navigationTo("/learning/chart/activity/chart", param, false)
  }
}

internal fun navigateToAppointmentCourse(
  context: Context,
  navigationTo: (String, Param, Boolean) -> Unit,
) {
  // Returns without navigating unless the context is a FragmentActivity, even though the context
  // is not otherwise used.
  if (context !is FragmentActivity) return
  val param = Param()
  param.put("method", "singleClassAppointment")
  navigationTo("/junior_appointment/service/appointment/course", param, false)
}
