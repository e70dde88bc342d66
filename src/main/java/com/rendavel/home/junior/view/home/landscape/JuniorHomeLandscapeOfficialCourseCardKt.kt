/*
 * Renders the landscape home-screen card for a child's next official lesson, and turns each tap on
 * the card into an analytics event plus a route to booking, the lesson chart, a teacher profile,
 * preview courseware, the classroom or cancellation. JuniorHomeOfficialAppointmentCard first
 * derives flags from the RecentAppointment and the current clock. It reduces them to a state of 0,
 * 1, 2 or null, and that state picks the title, the buttons and the review badge. Every tap
 * handler first checks the flag derived from outTimeOfPageLaunch. Several paths share
 * cardClickAction, and parent-check dialogs or an HTTP lookup can come before navigation. The two
 * private button composables draw pill buttons, and openCancelReservation runs the cancel-booking
 * flow.
 */
package com.rendavel.home.junior.view.home.landscape

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import coil.compose.AsyncImage
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.junior.JrHomeCardShadow
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.junior.view.home.JuniorHomeLandscapeUiSpec
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.Util
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * 官课卡片：课程封面、老师头像、课程信息与操作按钮。
 */
@Composable
fun JuniorHomeOfficialAppointmentCard(
    activity: Activity?,
    recent: RecentAppointment,
    outTimeOfPageLaunch: Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Every click handler below, including the shared buttons, checks this flag itself. The button
    // composables have no enabled parameter, so a stale card still draws its buttons but ignores
    // taps.
    val enabled = !outTimeOfPageLaunch
    // The clock is read on each recomposition and is not remembered. The time-based flags below
    // only change when something else recomposes this card, because nothing in this function
    // schedules a refresh.
    val currentTime = System.currentTimeMillis()
    // A null nextlessoninfo gives kid 0, so this is false both when there is no lesson info and
    // when kid is zero or negative.
    val hasNextLesson = (recent.nextlessoninfo?.kid ?: 0L) > 0
    // isNear needs both a next-lesson kid and a booked lessonid. With kid 5 and lessonid 0 it is
    // false, and the card falls into state 0, the booking prompt.
    val isNear = hasNextLesson && recent.lessonid != 0L
    // stamp is in seconds and is scaled to milliseconds. This is true while now is at or before
    // the start time. With stamp 1_700_000_000 it holds until 1_700_000_000_000 ms and turns false
    // one millisecond later.
    val isBeingClass = hasNextLesson && recent.lessonid != 0L && currentTime <= 1000 * recent.stamp
    val nextTimestamp = 1000 * recent.stamp
    // Signing needs a pre-start lesson whose reviewstatus is 0 and which is not a vice course, so
    // it is a strict subset of isBeingClass.
    val canSign = isBeingClass && recent.reviewstatus == 0 && !recent.isViceCourse
    val waitingClass = hasNextLesson && (nextTimestamp - 180 * 1000 < currentTime  // 计算上课剩余3分钟作为 'waitingClass' 的一个条件
            && !recent.isViceCourse && !AndroidPlatformUtil.isRestrictedPlatform(context))
    // 上课开始后 30 分钟内仍可观看上课
    val canWatchClass = waitingClass && nextTimestamp + 30 * 60 * 1000 > currentTime
    // The order matters: waitingClass wins over canSign. A lesson 2 minutes before its start that
    // also meets canSign therefore shows state 2 (watch) rather than 1 (preview). null means a
    // booked lesson that fits neither case, for example a vice course after its start time.
    val officialAppointmentCardState = when {
        !isNear -> 0  // 无待上课程
        waitingClass -> 2  // 临近上课
        canSign -> 1
        else -> null
    }

    // This is the shared default tap action, reused by the avatar and the buttons. With no booked
    // lesson it opens booking. Otherwise it opens the lesson chart for the next lesson's kid, and
    // it does nothing when that kid is 0.
    val cardClickAction = {
        if (enabled) {
            // A lessonid of 0 means nothing is booked, so the tap goes to the single-class booking
            // flow.
            if (recent.lessonid == 0L) {
                UMAnalyticsHelper.reportBuriedEvent(
                    context,
                    false,
                    2,
                    Util.toJsonString(),
                    "1.2_Homepage_page.2_Default_area.2_A514790_ele"
                )
                UMAnalyticsHelper.onEvent(
                    context,
                    "LessonPath",
                    "\u5f85\u5b66\u8bfe\u65f6\u5361\u7247-\u7acb\u5373\u9884\u7ea6\u6309\u94ae\u70b9\u51fb"
                )
                // The booking route is only opened from a FragmentActivity context. In any other
                // context the analytics events above are still sent, but no navigation happens.
                if (context is FragmentActivity) {
                    val param = Param()
                    param.put("method", "singleClassAppointment")
                    RouterConstants.openRoute(
                        context as Activity,
                        "/junior_appointment/service/appointment/course",
                        param
                    )
                }
            } else {
                // This branch runs with a booked lessonid. If there is no next-lesson kid, neither
                // the chart nor its event fires.
                val kid = recent.nextlessoninfo?.kid ?: 0L
                if (kid != 0L) {
                    ARouter.getInstance().build("/learning/chart/activity/chart")
                        .withLong("kid", kid)
                        .navigation()
                    UMAnalyticsHelper.onEvent(
                        context,
                        "LessonPath",
                        "\u5f85\u5b66\u8bfe\u65f6\u5361\u7247-\u8bfe\u65f6\u8def\u7ebf\u56fe\u5165\u53e3\u70b9\u51fb"
                    )
                }
            }
        }
    }

    JrHomeCardShadow {
        // The caller's modifier comes first, so its size and placement wrap the background, click
        // area and padding. The whole card surface is clickable with no ripple and is disabled
        // together with the card.
        Box(
            modifier = modifier
                .background(colorResource(R.color.white))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = enabled
                ) { cardClickAction() }
                .padding(JuniorHomeLandscapeUiSpec.cardPadding)
        ) {
            // The same rounded shape clips the cover, so the cover image and its placeholder
            // background share corners.
            val shape = RoundedCornerShape(JuniorHomeLandscapeUiSpec.coverCornerRadius)
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {

                /*
                * 左侧 课程封面和老师信息
                * */
                Box(
                    modifier = Modifier
                        .width(JuniorHomeLandscapeUiSpec.coverWidth)
                        .height(JuniorHomeLandscapeUiSpec.coverHeight)
                        .clip(shape)
                        .background(colorResource(R.color.cover_background))
                ) {
                    // 底部封面图
                    val coverUrl = recent.nextlessoninfo?.background
                    // A null, empty or whitespace-only background URL shows the fixed text
                    // placeholder instead of loading an image.
                    if (!coverUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = coverUrl,
                            contentDescription = "lesson cover",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = androidx.compose.ui.layout.ContentScale.Crop
                        )
                    } else {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(text = "COURSE", color = colorResource(R.color.text_secondary))
                        }
                    }

                    // 左下角 老师头像
                    val teacher = recent.teacher
                    // The avatar only appears when there is next-lesson info with a positive kid,
                    // whether or not a lesson is booked.
                    if (hasNextLesson) {
                        // Both avatar branches below share this modifier, so placement, size,
                        // clipping and the tap handler stay the same whether the teacher is known
                        // or not.
                        val avatarModifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(JuniorHomeLandscapeUiSpec.avatarPadding)
                            .width(JuniorHomeLandscapeUiSpec.avatarSize)
                            .height(JuniorHomeLandscapeUiSpec.avatarSize)
                            .clip(RoundedCornerShape(JuniorHomeLandscapeUiSpec.avatarCornerRadius))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = enabled
                            ) {
                                // Tap precedence: with nothing booked the avatar acts like the
                                // card. A known teacher on a non-AI lesson opens the profile
                                // service found through ARouter. Every other case also falls back
                                // to the card action.
                                if (recent.lessonid == 0L) {
                                    cardClickAction()
                                } else if (teacher != null && !recent.isAiClass) {
                                    UMAnalyticsHelper.reportBuriedEvent(
                                        context,
                                        false,
                                        2,
                                        Util.toJsonString(),
                                        "1.2_Homepage_page.2_Default_area.2_A512807_ele"
                                    )
                                    (ARouter.getInstance()
                                        .build("/app_common/service/profile")
                                        .navigation() as? ProfileService)?.openProfile(
                                        context,
                                        teacher,
                                        true
                                    )
                                } else {
                                    cardClickAction()
                                }
                            }
                        // A null teacher shows the bundled default avatar. The avatar stays
                        // clickable because the shared modifier carries the handler.
                        if (teacher != null) {
                            AsyncImage(
                                model = teacher.avatarUrl(),
                                contentDescription = "teacher avatar",
                                modifier = avatarModifier,
                                contentScale = androidx.compose.ui.layout.ContentScale.Crop
                            )
                        } else {
                            Image(
                                painter = painterResource(R.drawable.default_avatar),
                                contentDescription = "teacher avatar",
                                modifier = avatarModifier
                            )
                        }
                    }

                    // 取消预约 按钮
                    if (isBeingClass) {
                        // The cancel button shows only while isBeingClass holds, that is, for a
                        // booked lesson at or before its start time. It is pinned to the cover's
                        // top-right corner.
                        Box(modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(8.dp)
                            .height(JuniorHomeLandscapeUiSpec.cancelButtonHeight)
                            .clip(RoundedCornerShape(JuniorHomeLandscapeUiSpec.cancelButtonCornerRadius))
                            .background(colorResource(R.color.cancel_button_background))
                            .padding(horizontal = JuniorHomeLandscapeUiSpec.cancelButtonHorizontalPadding)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = enabled
                            ) {
                                // The card's enabled flag is checked by the clickable above, and
                                // the helper itself also requires an Activity context.
                                openCancelReservation(context, recent)
                            },
                            contentAlignment = Alignment.Center
                        ){
                            Text(
                                text = stringResource(R.string.cancel_appointment),
                                color = colorResource(R.color.white),
                                fontSize = 15.sp,
                                maxLines = 1)
                        }
                    }
                }

                // Fixed gap between the cover and the text column, which takes all remaining width
                // through its weight.
                Spacer(modifier = Modifier.width(JuniorHomeLandscapeUiSpec.coverSpacing))

                /*
                * 右侧 课程信息
                * */
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    // The title has three cases. The no-upcoming title shows when nothing is
                    // booked, and the upcoming title shows at or before the start time. The
                    // started title is used in every other case, including after the start.
                    val cardTitle = stringResource(
                        id = when {
                            !isNear -> R.string.no_upcoming_lesson
                            isBeingClass -> R.string.upcoming_lesson
                            else -> R.string.lesson_started
                        }
                    )
                    Text(
                        text = cardTitle,
                        color = colorResource(R.color.text_primary),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The weighted spacer pushes the time line to the bottom of the column,
                    // leaving the title at the top.
                    Spacer(modifier = Modifier.weight(1f))

                    // The time line shows only for a booked lesson. The stamp is in seconds, so
                    // each helper gets it multiplied by 1000.
                    if (isNear) {
                        // The result of timeFormat is used as the format pattern on the next
                        // lines, with the day description and HH:mm text as its single argument.
                        val timeInfo = ScheduleTimeUtils.timeFormat(recent.stamp * 1000)
                        val formatTime = "${ScheduleTimeUtils.dayDescription(context, recent.stamp * 1000)} ${
                            TimeUtil.formatTime(recent.stamp * 1000, "HH:mm")
                        }"
                        // String.format fills the pattern from timeFormat with the text such as a
                        // day label followed by 14:30. A pattern without a placeholder would come
                        // back unchanged.
                        val timeAndStatus = String.format(timeInfo, formatTime)
                        // A reviewstatus of 1 appends the reviewed label after two spaces. Any
                        // other value leaves the line as the time text alone.
                        Text(
                            text = "$timeAndStatus${if (recent.reviewstatus == 1) "  ${context.getString(R.string.reviewed)}" else ""}",
                            color = colorResource(R.color.text_secondary), fontSize = 13.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // The action area on the right follows the card state. State 0 is a single booking
                // button, states 1 and 2 are an outline button plus enter-classroom, and null
                // shows enter-classroom only when a lesson is booked.
                when(officialAppointmentCardState) {
                    0 -> {
                        JuniorHomePrimaryButton(
                            label = stringResource(R.string.appoint_now),
                            onClick = {
                                if (enabled) {
                                    // In state 0 the booking button reuses the card action. That
                                    // means booking when lessonid is 0, and otherwise the lesson
                                    // chart when a next-lesson kid exists.
                                    cardClickAction()
                                }
                            },
                            modifier = Modifier,
                            background = colorResource(R.color.highlight_background),
                            textColor = colorResource(R.color.highlight_text))
                    }
                    // States 1 and 2 share one layout. Only the outline button's label and its
                    // watch-versus-preview branch depend on the exact state.
                    1,2 -> {
                        // 左侧观看上课 或 预习 按钮
                        JuniorHomeOutlineButton(
                            label = stringResource(
                                if (officialAppointmentCardState == 2) {
                                    R.string.watch_class // 观看上课
                                } else {
                                    R.string.preview // 预习
                                }
                            ),
                            onClick = {
                                if (enabled) {
                                    if (recent.lessonid == 0L) {
                                        cardClickAction()
                                    } else if (officialAppointmentCardState == 2 && context is Activity && canWatchClass) {
                                        UMAnalyticsHelper.reportBuriedEvent(
                                            context,
                                            false,
                                            2,
                                            Util.toJsonString(),
                                            "1.2_Homepage_page.2_Default_area.2_A512808_ele"
                                        )
                                        UMAnalyticsHelper.onEvent(
                                            context,
                                            "LessonPath",
                                            "\u5f85\u5b66\u8bfe\u65f6\u5361\u7247-\u89c2\u770b\u4e0a\u8bfe\u6309\u94ae\u70b9\u51fb"
                                        )
                                        // The parent-check switch defaults to true when it was
                                        // never stored, so the dialog is shown unless it was
                                        // switched off.
                                        val cancelCheck = AppKeyValueStore.getBooleanWithDefault(
                                            "open_parent_check",
                                            true
                                        )
                                        // These parameters open the classroom builder in parent
                                        // mode for this lesson as a single class, with the popup
                                        // highlight flag set.
                                        val param = Param()
                                        param.put("lessonId", recent.lessonid)
                                        param.put("courseType", CourseType.kSingleClass.code)
                                        param.put("isParent", true)
                                        param.put("popupHighLight", true)
                                        if (cancelCheck) {
                                            // The classroom opens only when the dialog callback
                                            // reports 0. Any other result closes the flow without
                                            // navigation.
                                            ParentCheckDlg().showDialog(context, true) {
                                                if (it == 0) {
                                                    RouterConstants.openRoute(
                                                        context,
                                                        "/classroom/service/classroom/builder",
                                                        param
                                                    )
                                                }
                                            }
                                        } else {
                                            RouterConstants.openRoute(
                                                context,
                                                "/classroom/service/classroom/builder",
                                                param
                                            )
                                        }
                                    } else {
                                        UMAnalyticsHelper.onEvent(
                                            context,
                                            "LessonPath",
                                            "\u5f85\u5b66\u8bfe\u65f6\u5361\u7247-\u9884\u4e60\u6309\u94ae\u70b9\u51fb"
                                        )
                                        // Evaluation lessons get a toast instead of courseware, so
                                        // no route is opened for them.
                                        if (recent.isEvaluation) {
                                            RendavelToastUtils.showLongRes(R.string.evaluation_preview_unavailable)
                                        } else {
                                            // The preview route gets the lesson, preview, review,
                                            // courseware and kid ids from the appointment. It is
                                            // opened with the activity parameter rather than the
                                            // composition context.
                                            val param = Param()
                                            param.put("lessonid", recent.lessonid)
                                            param.put("previewid", recent.previewid)
                                            param.put("reviewid", recent.reviewid)
                                            param.put("coursewareid", recent.coursewareid)
                                            param.put("kid", recent.kid)
                                            RouterConstants.openRoute(
                                                activity,
                                                "/courseware/view",
                                                param
                                            )
                                        }
                                    }
                                }
                            },
                            modifier = Modifier
                        )
                        // Fixed 12dp gap between the outline button and the enter-classroom
                        // button.
                        Spacer(modifier = Modifier.width(12.dp))
                        // 右侧进入教室按钮
                        JuniorHomePrimaryButton(
                            label = stringResource(R.string.enter_classroom),
                            onClick = {
                                if (enabled) {
                                    if (recent.lessonid == 0L) {
                                        cardClickAction()
                                    } else {
                                        UMAnalyticsHelper.onEvent(
                                            context,
                                            "LessonPath",
                                            "\u5f85\u5b66\u8bfe\u65f6\u5361\u7247-\u8fdb\u5165\u6559\u5ba4\u6309\u94ae\u70b9\u51fb"
                                        )
                                        // Vice courses first ask the server for the lesson record
                                        // and then enter through the classroom service. The
                                        // request only starts from an Activity context.
                                        if (recent.isViceCourse) {
                                            if (context is Activity) {
                                                // The request is bound to the Activity's lifecycle.
                                                // The listener only acts on a successful result, and
                                                // a failure ends the tap silently.
                                                HttpTaskBuilder(
                                                    "/kidapi/ugc/curriculm/record/lesson/detail"
                                                )
                                                    .putParam("lessonid", recent.lessonid)
                                                    .putParam("kid", recent.kid)
                                                    .setLifecycleOwner(
                                                        HttpTaskBuilder.asLifecycleOwner(
                                                            context
                                                        )
                                                    )
                                                    .setListener { task ->
                                                        if (task.result.success) {
                                                            val data = task.result.data
                                                            // The ids are read from the nested ent.data object.
                                                            // A missing object or key gives 0L for kid, rewid
                                                            // and roomid instead of failing.
                                                            val dataObj = data?.optJSONObject("ent")?.optJSONObject("data")
                                                            val service = ARouter.getInstance()
                                                                .build("/classroom/service/classroom")
                                                                .navigation() as ClassRoomService
                                                            // The fourth argument is always 0 here. The other
                                                            // three are the ids from the response.
                                                            service.enterClassRoomWithStar(
                                                                context as? Activity,
                                                                dataObj?.optLong("kid") ?: 0L,
                                                                dataObj?.optLong("rewid") ?: 0L,
                                                                0,
                                                                dataObj?.optLong("roomid") ?: 0L
                                                            )
                                                        }
                                                    }
                                                    .build()
                                            }
                                        } else {
                                            // roomParam opens the classroom for this lesson as a
                                            // single class. trackParam records the same lesson,
                                            // the route and, once known, whether the route opened.
                                            val roomParam = Param()
                                            roomParam.put("lessonId", recent.lessonid)
                                            roomParam.put("courseType", CourseType.kSingleClass.code)
                                            val trackParam = Param()
                                            trackParam.put("lessonid", recent.lessonid)
                                            trackParam.put("route", "/classroom/service/classroom/builder")
                                            // The route uses the composition context when it is an
                                            // Activity and otherwise the app's current activity.
                                            val routeResult =
                                                RouterConstants.openRoute(
                                                    (context as? Activity) ?: BaseApp.currentActivity,
                                                    "/classroom/service/classroom/builder",
                                                    roomParam
                                                )
                                            // The route result is logged after the attempt, so the
                                            // tap log carries success or failure for every
                                            // non-vice entry.
                                            trackParam.put("result", routeResult.isSuccess)
                                            TKLog.logNamedParam(
                                                "room_enter_click_reserve",
                                                trackParam
                                            )
                                        }
                                    }
                                }
                            },
                            modifier = Modifier
                        )
                    }
                    else -> {
                        // 只显示进入教室按钮
                        if (isNear) {
                            // In the null state this is the only button. isNear guarantees a
                            // booked lessonid, so unlike the two-button case there is no lessonid
                            // check before entering.
                            JuniorHomePrimaryButton(
                                label = stringResource(R.string.enter_classroom),
                                onClick = {
                                    if (enabled) {
                                        // From here on this handler repeats the enter-classroom
                                        // logic above. A change to one path has to be copied to
                                        // the other to keep them alike.
                                        UMAnalyticsHelper.onEvent(
                                            context,
                                            "LessonPath",
                                            "\u5f85\u5b66\u8bfe\u65f6\u5361\u7247-\u8fdb\u5165\u6559\u5ba4\u6309\u94ae\u70b9\u51fb"
                                        )
                                        if (recent.isViceCourse) {
                                            if (context is Activity) {
                                                HttpTaskBuilder(
                                                    "/kidapi/ugc/curriculm/record/lesson/detail"
                                                )
                                                    .putParam("lessonid", recent.lessonid)
                                                    .putParam("kid", recent.kid)
                                                    .setLifecycleOwner(
                                                        HttpTaskBuilder.asLifecycleOwner(
                                                            context
                                                        )
                                                    )
                                                    .setListener { task ->
                                                        if (task.result.success) {
                                                            val data = task.result.data
                                                            val dataObj = data?.optJSONObject("ent")?.optJSONObject("data")
                                                            val service = ARouter.getInstance()
                                                                .build("/classroom/service/classroom")
                                                                .navigation() as ClassRoomService
                                                            service.enterClassRoomWithStar(
                                                                context as? Activity,
                                                                dataObj?.optLong("kid") ?: 0L,
                                                                dataObj?.optLong("rewid") ?: 0L,
                                                                0,
                                                                dataObj?.optLong("roomid") ?: 0L
                                                            )
                                                        }
                                                    }
                                                    .build()
                                            }
                                        } else {
                                            val roomParam = Param()
                                            roomParam.put("lessonId", recent.lessonid)
                                            roomParam.put("courseType", CourseType.kSingleClass.code)
                                            val trackParam = Param()
                                            trackParam.put("lessonid", recent.lessonid)
                                            trackParam.put("route", "/classroom/service/classroom/builder")
                                            val routeResult =
                                                RouterConstants.openRoute(
                                                    (context as? Activity) ?: BaseApp.currentActivity,
                                                    "/classroom/service/classroom/builder",
                                                    roomParam
                                                )
                                            trackParam.put("result", routeResult.isSuccess)
                                            TKLog.logNamedParam(
                                                "room_enter_click_reserve",
                                                trackParam
                                            )
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }

            // The review badge shows only in states 1 and 2 for review lessons. It is drawn after
            // the Row, so it sits on top of the card content at the right edge. Its 44dp bottom
            // padding around a 16dp box lifts the badge above the vertical center.
            if (listOf(2,1).contains(officialAppointmentCardState) && recent.isReviewClass()) {
                Box(modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(bottom = (17 + 27).dp)
                    .height(16.dp)
                    .wrapContentWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(colorResource(R.color.highlight_background))
                    .padding(horizontal = 5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.review_class),
                        color = colorResource(R.color.highlight_text),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal,
                        maxLines = 1)
                }
            }
        }
    }
}

/*
* 官课操作按钮
* */

@Composable
private fun JuniorHomeOutlineButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Outline pill, 44dp tall with 22dp corners, so the ends are fully rounded. The border uses
    // the same shape as the clip, and tapping shows no ripple. It does no enabled check of its
    // own, so callers gate their onClick.
    Box(
        modifier = modifier
            .height(44.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(colorResource(R.color.white))
            .border(0.5.dp, colorResource(R.color.primary), RoundedCornerShape(22.dp))
            .padding(horizontal = 18.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = colorResource(R.color.primary),
            fontSize = 17.sp
        )
    }
}

/**
 * Filled pill with the same size and shape as the outline button. The default colors are read from
 * resources in the caller's composition, and the state-0 booking button overrides both.
 */
@Composable
private fun JuniorHomePrimaryButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    background: Color = colorResource(R.color.primary),
    textColor: Color = colorResource(R.color.white)
) {
    Box(
        modifier = modifier
            .height(44.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(background)
            .padding(horizontal = 18.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = textColor,
            fontSize = 17.sp
        )
    }
}

/**
 * Starts the cancel-booking flow for an official lesson. Outside an Activity, or when
 * BaseApp.isRegularChannel() is false, it returns without any effect.
 */
private fun openCancelReservation(context: Context, recent: RecentAppointment) {
    if (context !is Activity) return
    // This is the same parent-check switch as the watch flow, and it defaults to true when unset.
    val cancelCheck = AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
    val param = Param()
    param.put("stamp", recent.stamp)
    // A null ltype is sent as type 0.
    param.put("type", recent.ltype ?: 0)
    param.put("lessonid", recent.lessonid)
    if (BaseApp.isRegularChannel()) {
        if (cancelCheck) {
            // Cancellation opens only when the parent-check callback reports 0, matching the
            // watch-class dialog handling.
            ParentCheckDlg().showDialog(context, true) {
                if (it == 0) {
                    RouterConstants.openRoute(
                        context as Activity,
                        "/reserve/cancel/official/kids/:stamp",
                        param
                    )
                }
            }
        } else {
            // With the parent check turned off, the cancel route opens directly with the same
            // parameters.
            RouterConstants.openRoute(context, "/reserve/cancel/official/kids/:stamp", param)
        }
    }
}
