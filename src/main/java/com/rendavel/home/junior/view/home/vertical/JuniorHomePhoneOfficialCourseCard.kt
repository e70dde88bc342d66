/*
 * Renders a phone home-screen card for the next booked lesson and turns the appointment data into
 * a display mode. On each composition it reads the RecentAppointment timestamps, review status and
 * flags to pick an actionMode. Helper functions then use that mode to choose the header image,
 * title, description, button label, button colors and voucher icon. Tapping the card opens the
 * booking flow when there is no lesson id, or a chart screen for the lesson's kid otherwise. The
 * primary button enters the classroom in mode 2 and otherwise runs the same handler as the card.
 */
package com.rendavel.home.junior.view.home.vertical

import android.annotation.SuppressLint
import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.junior.JrHomeCardShadow
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Util

/**
 * Builds the card inside JrHomeCardShadow with a ConstraintLayout and wires two click paths: the
 * card tap, which is live only when enabled is false, and the primary button, whose mode 2 path
 * does not check enabled.
 */
@Composable
fun JuniorHomePhoneOfficialCourseCard(
    activity: Activity?,
    recent: RecentAppointment,
    enabled: Boolean,
    @SuppressLint("ModifierParameter") _myModifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Read once per composition, so the derived mode only changes when this composable recomposes;
    // nothing here schedules a refresh as the start time approaches.
    val currentTs = System.currentTimeMillis()

    val nextLessonInfo = recent.nextlessoninfo
    // A lesson counts as present only when nextlessoninfo exists, its kid is positive and lessonid
    // is nonzero; every later flag requires this.
    val hasLesson = nextLessonInfo != null && (nextLessonInfo.kid > 0) && recent.lessonid != 0L
    // stamp is multiplied by 1000 to compare with the millisecond clock, so it is in seconds;
    // joinable means the start has not passed, reviewstatus is 0 and the course is not a vice
    // course.
    val canJoin = hasLesson && currentTs <= recent.stamp * 1000 &&
            recent.reviewstatus == 0 && !recent.isViceCourse
    // True from three minutes (180000 ms) before the start onward, with no upper bound in this
    // expression, and never on tablets or for vice courses. With stamp 1000 it holds once now
    // exceeds 820000 ms.
    val inClassWindow = hasLesson && recent.stamp * 1000 - 60 * 1000 * 3 < currentTs && !recent.isViceCourse && !AndroidPlatformUtil.isTablet(context)
    // Adds an upper bound of thirty minutes after the start. With stamp 1000 it holds for now
    // between 820000 and 2800000 ms, and it is passed only to the description.
    val beyondClassWindow = inClassWindow && recent.stamp * 1000 + 60 * 1000 * 30 > currentTs
    // 0: nothing booked, 2: class starts within three minutes or is running, 1: upcoming lesson
    val actionMode = when {
        !hasLesson -> 0
        inClassWindow -> 2
        canJoin -> 1
        else -> null
    }
    // Does nothing when enabled is true; this check matters because the primary button also calls
    // this handler directly, bypassing the clickable's enabled flag.
    val onCardClick = {
        if (!enabled) {
            // No lesson id means nothing is booked, so the tap logs two analytics events and opens
            // the appointment route with the singleClassAppointment method.
            if (recent.lessonid == 0L) {
                UMAnalyticsHelper.reportBuriedEvent(
                    context,
                    false,
                    2,
                    Util.buriedJsonParams(),
                    "1.2_Homepage_page.2_Default_area.2_A514790_ele"
                )
                UMAnalyticsHelper.onEvent(
                    context,
                    "LessonPath",
                    "待学课时卡片-立即预约按钮点击"
                )
                // The route opens only from a FragmentActivity context; otherwise the events are
                // still reported but no screen opens.
                if (context is FragmentActivity) {
                    val param = Param()
                    param.put("method", "singleClassAppointment")
                    RouterConstants.openRoute(
                        context,
                        "/junior_appointment/service/appointment/course",
                        param
                    )
                }
            } else {
                // Falls back to 0 when nextlessoninfo is null, and a zero kid skips both the chart
                // navigation and its event.
                val kid = recent.nextlessoninfo?.kid ?: 0L
                if (kid != 0L) {
                    ARouter
                        .getInstance()
                        .build("/learning/chart/activity/chart")
                        .withLong("kid", kid)
                        .navigation()
                    UMAnalyticsHelper.onEvent(
                        context,
                        "LessonPath",
                        "待学课时卡片-课时路线图入口点击")
                }
            }
        }
    }
    // indication is null, so taps show no ripple; the interaction source is remembered so it
    // survives recomposition.
    Box(
        _myModifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = !enabled,
                onClick = onCardClick
            )
    ) {
        JrHomeCardShadow {
            ConstraintLayout(Modifier.fillMaxWidth()) {
                val (
                    topRef, focusRef, descriptionRef,
                    liveRef, reportsRef
                ) = createRefs()
                // The title and description end at this barrier, which sits 16dp past whichever of
                // the header image and the voucher icon reaches farther toward the end side.
                val endGuideLine = createEndBarrier(topRef, reportsRef, margin = 16.dp)
                //左上角图标
                JuniorHomeOfficialCourseModeHelper.headerImageByMode(actionMode)?.let {
                    Image(
                        painter = painterResource(id = it),
                        contentDescription = "card type",
                        modifier = Modifier
                            .width(58.dp)
                            .wrapContentHeight()
                            .constrainAs(topRef) {
                                start.linkTo(parent.start)
                                top.linkTo(parent.top)
                            },
                        contentScale = ContentScale.FillWidth,
                    )
                }
                //一级标题
                homeCardTitle(
                    modifier = Modifier
                        .padding(top = 20.dp, end = 16.dp)
                        .constrainAs(focusRef) {
                            // A fixed 256dp width with both start and end linked places the title
                            // between the parent start and the barrier rather than stretching it
                            // to fill that space.
                            width = Dimension.value(256.dp)
                            start.linkTo(parent.start)
                            top.linkTo(topRef.bottom)
                            end.linkTo(endGuideLine)
                        },
                    actionMode = actionMode,
                    context = context,
                    me = recent,
                )
                // 二级标题
                homeCardDescription(
                    modifier = Modifier
                        .padding(top = 10.dp, end = 16.dp)
                        .constrainAs(descriptionRef) {
                            width = Dimension.value(256.dp)
                            start.linkTo(parent.start)
                            top.linkTo(focusRef.bottom)
                            end.linkTo(endGuideLine)
                        },
                    beyondClassWindow = beyondClassWindow,
                    actionMode = actionMode,
                    activity = activity,
                    me = recent,
                )

                // Linked to both parent sides and to the parent bottom, the button sits centered
                // below the description, and its 40dp top and 20dp bottom padding set the lower
                // part of the card's height.
                PhonePrimaryButton(
                    JuniorHomeOfficialCourseModeHelper.primaryButtonLabel(actionMode),
                    {
                        // Mode 2 tries to enter the live class directly. Every other case, and
                        // mode 2 without a positive kid or an activity, falls through to
                        // onCardClick.
                        if (actionMode == 2) {
                            val kid = recent.nextlessoninfo?.kid ?: 0L
                            if (kid > 0 && activity != null) {
                                // If the lesson's kid differs from the kid held by
                                // RendaVelAccountDataMgr, the activity is finished and the
                                // classroom is not entered.
                                if (kid != RendaVelAccountDataMgr.instance().kid) {
                                    activity.finish()
                                    return@PhonePrimaryButton
                                }
                                // A new LoadingView is built on each tap and handed to
                                // enterClassroom along with the kid and lesson id.
                                val loadingView = LoadingView(activity)
                                ClassroomHelper.enterClassroom(
                                    activity,
                                    kid,
                                    recent.lessonid, loadingView
                                )
                                return@PhonePrimaryButton
                            }
                        }
                        onCardClick()
                    },
                    Modifier
                        .padding(top = 40.dp, end = 16.dp, bottom = 20.dp).constrainAs(liveRef) {
                            end.linkTo(parent.end)
                            start.linkTo(parent.start)
                            top.linkTo(
                                descriptionRef.bottom
                            )
                            bottom.linkTo(parent.bottom)
                        },
                    backgroundColor = JuniorHomeOfficialCourseModeHelper.primaryButtonBackgroundColor(
                        actionMode
                    ),
                    textColor = JuniorHomeOfficialCourseModeHelper.primaryButtonTextColor(
                        actionMode
                    )
                )

                // Pinned to the top end with a 6dp inset; its end edge also feeds the barrier used
                // by the title and description.
                homeVoucherIcon(
                    modifier = Modifier.constrainAs(reportsRef) {
                        end.linkTo(parent.end, 6.dp)
                        top.linkTo(parent.top)
                    },
                    actionMode = actionMode
                )
            }
        }
    }
}

@Composable
private fun PhoneOutlineButton(text: String, onClick: () -> Unit, @SuppressLint("ModifierParameter") _myModifier: Modifier = Modifier) {
    Box(
        modifier = _myModifier
            .size(40.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(colorResource(R.color.z))
            .border(0.5.dp, colorResource(R.color.d), RoundedCornerShape(22.dp))
            .padding(horizontal = 18.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = colorResource(R.color.d),
            fontSize = 16.sp
        )
    }
}

/**
 * Default colors come from resources d and z, but the card always passes both colors from the mode
 * helper. Because clickable comes before padding, the whole pill, padding included, responds to
 * taps.
 */
@Composable
private fun PhonePrimaryButton(
    text: String,
    onClick: () -> Unit,
    @SuppressLint("ModifierParameter") _myModifier: Modifier = Modifier,
    backgroundColor: Color = colorResource(R.color.d),
    textColor: Color = colorResource(R.color.z)
) {
    // Same 40dp height as the outline button, with maxLines 1; clip uses radius 20dp, fully
    // rounded ends at this height.
    Box(
        modifier = _myModifier
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 18.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}
