/*
 * Draws the landscape home card for the child's next official appointment and turns each tap on it
 * into a route. Each composition reads the clock once and derives from the appointment timestamp
 * whether a lesson exists, whether class has started, whether preview is allowed and whether entry
 * is open. Those flags pick the cover overlays, the title and time text, and which buttons appear.
 * Taps go to booking, the lesson chart, the teacher profile, reservation cancel, courseware
 * preview or the classroom, and the cancel and watch-class taps can sit behind a parent check
 * dialog. The private helpers at the end build the route parameters, and vice courses fetch lesson
 * detail over HTTP before opening the classroom.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.TimeUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.SPUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.Util
import org.json.JSONObject

/**
 * Card for the next appointment. When disabled is true, every click path on the card returns
 * without acting. The activity argument is used only by the preview route, while all other routes
 * use the composition context.
 */
@Composable
fun JuniorHomeOfficialAppointmentCard(
    activity: Activity?,
    recent: RecentAppointment,
    disabled: Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    val cardShape = RoundedCornerShape(JuniorHomeLandscapeUiSpec.cardRadius)

    // The time is read once per composition, and nothing here schedules a recomposition as time
    // passes, so the derived flags only change when the caller recomposes the card.
    val nowMs = System.currentTimeMillis()
    // A missing nextlessoninfo or kid counts as 0, so hasKid is false and hasLesson, beforeClass,
    // canPreview and enterReady are false as well.
    val hasKid = (recent.nextlessoninfo?.kid ?: 0L) > 0L
    val hasLesson = hasKid && recent.lessonid != 0L
    // The stamp is in seconds and is scaled to milliseconds. A current time exactly equal to the
    // start still counts as before class.
    val beforeClass = hasLesson && nowMs <= recent.stamp * 1000
    val canPreview = hasLesson && beforeClass && recent.reviewstatus == 0 && !recent.isViceCourse

    // Entry opens 180000 ms (3 minutes) before the start and stays open afterwards. For example,
    // with stamp 1000 the start is 1,000,000 ms, so enterReady turns true once the current time
    // passes 820,000 ms, provided the course is not a vice course and the device is not
    // restricted.
    val enterReady = hasLesson && recent.stamp * 1000 - 180000 < nowMs
        && !recent.isViceCourse && !AndroidPlatformUtil.isRestrictedDevice(context)
    // This flag adds an upper bound of 1800000 ms (30 minutes) after the start. With stamp 1000 it
    // holds only while the current time is below 2,800,000 ms.
    val showClassTimePanel = enterReady && recent.stamp * 1000 + 1800000 > nowMs

    // 0: no lesson booked, 2: class is about to start, 1: preview before class, null: other
    val buttonState: Int? = if (!hasLesson) {
        0
    } else if (enterReady) {
        2
    } else if (canPreview) {
        1
    } else {
        null
    }

    // The outer clickable uses this flag, but the card click handler checks it again because the
    // avatar and the buttons also call the handler directly.
    val enable = !disabled

    // 点击卡片
    val onCardClick: () -> Unit = blockClick@{
        if (!enable) return@blockClick
        // A lesson id of 0 goes to booking. A non-zero id goes to the chart, even when hasLesson
        // is false because kid is 0.
        if (recent.lessonid == 0L) {
            //点击立即预约
            UMAnalyticsHelper.reportPageElement(
                context,
                false,
                2,
                Util.getUid(),
                "1.2_Homepage_page.2_Default_area.2_A514790_ele"
            )
            UMAnalyticsHelper.onEvent(
                context,
                "LessonPath",
                "待学课时卡片-立即预约按钮点击"
            )
            (context as? FragmentActivity)?.let { fragmentActivity ->
                val param = Param()
                param.put("method", "singleClassAppointment")
                RouterConstants.navigate(
                    fragmentActivity,
                    "/junior_appointment/service/appointment/course",
                    param
                )
            }
        } else {
            // 点击课时路线图
            val kid = recent.nextlessoninfo?.kid ?: 0L
            // With a non-zero lesson id and a kid of 0, which is button state 0, the click does
            // nothing.
            if (kid != 0L) {
                ARouter.getInstance().build("/learning/chart/activity/chart")
                    .withLong("kid", kid)
                    .navigation()
                UMAnalyticsHelper.onEvent(
                    context,
                    "LessonPath",
                    "待学课时卡片-课时路线图入口点击"
                )
            }
        }
    }

    JrHomeCardShadow {
        // The indication is null, so the card shows no ripple. The enabled flag mirrors the early
        // return inside onCardClick.
        Box(
            modifier = modifier
                .background(colorResource(R.color.z))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = enable,
                    onClick = onCardClick
                )
                .padding(
                    JuniorHomeLandscapeUiSpec.cardPadding
                )
        ) {
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .width(JuniorHomeLandscapeUiSpec.cardHeight)
                        .height(JuniorHomeLandscapeUiSpec.coverHeight)
                        .clip(cardShape)
                        .background(colorResource(R.color.s))
                ) {
                    // A null or blank cover URL shows the plain text placeholder in place of a
                    // loaded image.
                    val backgroundUrl = recent.nextlessoninfo?.background
                    if (!backgroundUrl.isNullOrBlank()) {
                        AsyncImage(
                            modifier = Modifier.fillMaxSize(),
                            model = backgroundUrl,
                            contentDescription = "lesson cover",
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "COURSE",
                                color = colorResource(id = R.color.j)
                            )
                        }
                    }

                    val teacher = recent.teacher
                    // The avatar is drawn only when a kid is present, so an appointment without a
                    // kid shows no avatar.
                    if (hasKid) {
                        // 点击头像
                        val avatarModifier =
                            Modifier
                                .align(Alignment.BottomStart)
                                .padding(JuniorHomeLandscapeUiSpec.avatarPadding)
                                .width(JuniorHomeLandscapeUiSpec.avatarSize)
                                .height(JuniorHomeLandscapeUiSpec.avatarSize)
                                .clip(RoundedCornerShape(size = JuniorHomeLandscapeUiSpec.avatarRadius))
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    enabled = enable
                                ) avatarClickBlock@{
                                    // With no lesson the avatar acts like the card. With a teacher
                                    // on a non-AI class it opens that teacher's profile. Every
                                    // other case falls back to the card click.
                                    if (recent.lessonid == 0L) {
                                        onCardClick.invoke()
                                    } else if (teacher != null && !recent.isAiClass) {
                                        UMAnalyticsHelper.reportPageElement(
                                            context,
                                            false,
                                            2,
                                            Util.getUid(),
                                            "1.2_Homepage_page.2_Default_area.2_A512807_ele"
                                        )
                                        // If the routed object is not a ProfileService, the click
                                        // ends with no report of failure.
                                        val service =
                                            ARouter.getInstance().build("/app_common/service/profile")
                                                .navigation() as? ProfileService ?: return@avatarClickBlock
                                        service.openProfile(context, teacher, true)
                                    } else {
                                        onCardClick.invoke()
                                    }
                                }

                        // A missing teacher shows a local drawable. Both branches share
                        // avatarModifier, so the click behaviour is the same either way.
                        if (teacher != null) {
                            AsyncImage(
                                modifier = avatarModifier,
                                model = teacher.avatarUrl(),
                                contentDescription = "teacher avatar",
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            Image(
                                modifier = avatarModifier,
                                painter = painterResource(id = R.drawable.A),
                                contentDescription = "teacher avatar",
                            )
                        }
                    }

                    // The cancel tag appears only while beforeClass holds, and beforeClass already
                    // implies a booked lesson.
                    if (beforeClass) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(8.dp)
                                .height(JuniorHomeLandscapeUiSpec.tagHeight)
                                .clip(RoundedCornerShape(size = JuniorHomeLandscapeUiSpec.tagRadius))
                                .background(colorResource(id = R.color.b))
                                .padding(horizontal = JuniorHomeLandscapeUiSpec.tagPadding)
                                .clickable(
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = null,
                                    enabled = enable
                                ) cancelClick@{
                                    // A non-Activity context ignores the tap. This check is what
                                    // lets cancelReserveAfterCheck cast the context to Activity.
                                    if (context !is Activity) return@cancelClick
                                    // The parent check is on unless the stored preference was set
                                    // to false.
                                    val openParentCheck = SPUtil.getBoolean("open_parent_check", true)
                                    val param = Param()
                                    param.put("stamp", recent.stamp)
                                    // A null ltype is sent as 0.
                                    param.put("type", recent.ltype ?: 0)
                                    param.put("lessonid", recent.lessonid)
                                    // When BaseApp.isCancelEnabled() is false, the tap does
                                    // nothing at all.
                                    if (BaseApp.isCancelEnabled()) {
                                        if (openParentCheck) {
                                            val bottomDlg = ParentCheckDlg()
                                            // The dialog's result code is handed to
                                            // cancelReserveAfterCheck, which navigates only when
                                            // the code is 0.
                                            bottomDlg.show(context, true) { resultCode: Int ->
                                                cancelReserveAfterCheck(context, param, resultCode)
                                            }
                                        } else {
                                            RouterConstants.navigate(
                                                context,
                                                "/reserve/cancel/official/kids/:stamp",
                                                param
                                            )
                                        }
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(id = R.string.d),
                                color = colorResource(id = R.color.z),
                                fontSize = 15.sp,
                                maxLines = 1
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.width(JuniorHomeLandscapeUiSpec.coverSpacing))

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                ) {
                    // The title resource is picked from the booked-lesson state and, for a booked
                    // lesson, from whether class has started.
                    val courseTitle = if (hasLesson) {
                        if (beforeClass) R.string.n else R.string.p
                    } else {
                        R.string.l
                    }

                    Text(
                        text = stringResource(id = courseTitle),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        color = colorResource(id = R.color.e)
                    )

                    // This weighted spacer pushes the time line to the bottom of the column.
                    Spacer(modifier = Modifier.weight(1f))

                    if (hasLesson) {
                        val stampMs = recent.stamp * 1000
                        // The date pattern comes from TimeUtils.dateFormat, and its placeholder is
                        // filled with the day text, a space and the HH:mm time, all from the same
                        // millisecond stamp.
                        val time = String.format(
                            TimeUtils.dateFormat(stampMs)!!,
                            TimeUtils.dayText(context, stampMs) + " " + TimeUtil.format(stampMs, "HH:mm")
                        )
                        // A reviewstatus of 1 appends the review label after two spaces. Any other
                        // value shows the time alone.
                        val showTime = if (recent.reviewstatus == 1) {
                            // 如果为复习课，显示复习标签
                            "$time  " + context.getString(R.string.j)
                        } else {
                            time
                        }
                        Text(
                            text = showTime,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            fontSize = 13.sp,
                            color = colorResource(id = R.color.j)
                        )
                    }
                }

                // 按钮区域
                when (buttonState) {
                    // State 0 always means no booked lesson, so its single button runs the card
                    // click, which routes to booking when the lesson id is 0.
                    0 -> {
                        JuniorHomePrimaryButton(
                            text = stringResource(id = R.string.o),
                            onClick = {
                                if (!enable) return@JuniorHomePrimaryButton
                                onCardClick.invoke()
                            },
                            backgroundColor = colorResource(id = R.color.v),
                            textColor = colorResource(id = R.color.i)
                        )
                    }

                    // States 1 and 2 share one layout and differ only in the outline label and in
                    // what that outline button does.
                    1, 2 -> {
                        JuniorHomeOutlineButton(
                            text = stringResource(id = if (buttonState != 2) R.string.m else R.string.k),
                            onClick = {
                                if (!enable) return@JuniorHomeOutlineButton
                                if (recent.lessonid == 0L) {
                                    onCardClick.invoke()
                                    return@JuniorHomeOutlineButton
                                }
                                if (buttonState == 2 && context is Activity && showClassTimePanel) {
                                    UMAnalyticsHelper.reportPageElement(
                                        context,
                                        false,
                                        2,
                                        Util.getUid(),
                                        "1.2_Homepage_page.2_Default_area.2_A512808_ele"
                                    )
                                    UMAnalyticsHelper.onEvent(
                                        context,
                                        "LessonPath",
                                        "待学课时卡片-观看上课按钮点击"
                                    )

                                    // The flow mirrors the cancel tag: the parent check
                                    // preference, then either the dialog or direct navigation to
                                    // the same route with the same params.
                                    val openParentCheck = SPUtil.getBoolean("open_parent_check", true)
                                    val param = Param()
                                    // These params differ from openClassroomFromTask by the
                                    // isParent and popupHighLight flags, and they always use the
                                    // single-class course type.
                                    param.put("lessonId", recent.lessonid)
                                    param.put("courseType", CourseType.kSingleClass.value())
                                    param.put("isParent", true)
                                    param.put("popupHighLight", true)
                                    if (openParentCheck) {
                                        val bottomDlg = ParentCheckDlg()
                                        bottomDlg.show(context, true) { resultCode: Int ->
                                            enterClassroomAfterCheck(
                                                context,
                                                param,
                                                result = resultCode
                                            )
                                        }
                                    } else {
                                        RouterConstants.navigate(
                                            context,
                                            "/classroom/service/classroom/builder",
                                            param
                                        )
                                    }
                                    return@JuniorHomeOutlineButton
                                }
                                openPreview(context, activity, recent)
                            }
                        )

                        Spacer(modifier = Modifier.width(12.dp))

                        // In states 1 and 2 this second button goes straight to
                        // openClassroomFromTask, with no time-window or parent check.
                        JuniorHomePrimaryButton(
                            text = stringResource(id = R.string.K),
                            onClick = {
                                if (!enable) return@JuniorHomePrimaryButton
                                if (recent.lessonid == 0L) {
                                    onCardClick.invoke()
                                    return@JuniorHomePrimaryButton
                                }
                                openClassroomFromTask(context, recent)
                            }
                        )
                    }

                    else -> {
                        // This branch is reached only when buttonState is null, which happens only
                        // with a booked lesson, for example a vice course or a restricted device
                        // before class.
                        if (hasLesson) {
                            JuniorHomePrimaryButton(
                                text = stringResource(id = R.string.K),
                                onClick = {
                                    if (!enable) return@JuniorHomePrimaryButton
                                    openClassroomFromTask(context, recent)
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}


/**
 * Pill-shaped secondary button. Its 22dp corner radius is half of the 44dp height, which rounds
 * the ends fully. It has no ripple and no enabled state, so callers guard their own clicks.
 */
@Composable
private fun JuniorHomeOutlineButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .height(
                height = 44.dp
            )
            .clip(RoundedCornerShape(size = 22.dp))
            .background(colorResource(id = R.color.z))
            .border(
                width = 0.5.dp,
                color = colorResource(id = R.color.d),
                RoundedCornerShape(size = 22.dp)
            )
            .padding(horizontal = 18.dp)
            .clickable(
                interactionSource = remember {
                    MutableInteractionSource()
                },
                indication = null
            ) {
                onClick.invoke()
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = colorResource(id = R.color.d),
            fontSize = 17.sp
        )
    }
}

/**
 * Filled counterpart of the outline button with the same 44dp pill shape and no ripple. Colours
 * default to resource values, and the booking button overrides them.
 */
@Composable
private fun JuniorHomePrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = colorResource(id = R.color.d),
    textColor: Color = colorResource(id = R.color.z)
) {
    Box(
        modifier = modifier
            .height(
                height = 44.dp
            )
            .clip(RoundedCornerShape(size = 22.dp))
            .background(backgroundColor)
            .padding(horizontal = 18.dp)
            .clickable(
                interactionSource = remember {
                    MutableInteractionSource()
                },
                indication = null
            ) {
                onClick.invoke()
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 17.sp
        )
    }
}

/**
 * Runs after the parent check dialog and navigates to the cancel route only when the result is 0.
 * Its caller guarantees that the context is an Activity.
 */
private fun cancelReserveAfterCheck(context: Context, param: Param, result: Int) {
    if (result == 0) {
        val activity = context as Activity
        RouterConstants.navigate(
            activity,
            "/reserve/cancel/official/kids/:stamp",
            param
        )
    }
}

/**
 * Same rule for entering the classroom: result 0 navigates and any other code does nothing. The
 * caller checks for an Activity before showing the dialog.
 */
private fun enterClassroomAfterCheck(context: Context, param: Param, result: Int) {
    if (result == 0) {
        val activity = context as Activity
        RouterConstants.navigate(activity, "/classroom/service/classroom/builder", param)
    }
}

/**
 * Reports the preview click first, so the event is logged even when an evaluation lesson stops the
 * route with a toast.
 */
private fun openPreview(context: Context, activity: Activity?, recent: RecentAppointment) {
    UMAnalyticsHelper.onEvent(
        context,
        "LessonPath",
        "待学课时卡片-预习按钮点击"
    )

    if (recent.isEvaluation) {
        RendavelToastUtils.showToast(R.string.a0)
        return
    }

    val param = Param()
    param.put("lessonid", recent.lessonid)
    param.put("previewid", recent.previewid)
    param.put("reviewid", recent.reviewid)
    param.put("coursewareid", recent.coursewareid)
    param.put("kid", recent.kid)
    // This call navigates from the activity passed into the card, not from the context.
    RouterConstants.navigate(activity, "/courseware/view", param)
}

/**
 * Reports the click, then splits: vice courses need an HTTP lookup before opening the classroom,
 * while other courses navigate at once.
 */
private fun openClassroomFromTask(context: Context, recent: RecentAppointment) {
    UMAnalyticsHelper.onEvent(
        context,
        "LessonPath",
        "待学课时卡片-进入教室按钮点击"
    )
    if (recent.isViceCourse) {
        // A non-Activity context ends the vice course path here. That is what lets the overload
        // below cast the context to Activity.
        if (context !is Activity) {
            return
        }
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
            .param("lessonid", recent.lessonid)
            .param("kid", recent.kid)
            .bindTo(HttpTaskBuilder.ownerOf(context))
            .onResult { task ->
                openClassroomFromTask(context, recent, task)
            }.execute()
    } else {
        // A non-Activity context falls back to the top activity.
        val _context = (context as? Activity) ?: BaseApp.topActivity

        val roomId = recent.lessonid

        val param = Param()
        param.put("lessonId", roomId)
        param.put("courseType", CourseType.kSingleClass.value())

        val eventParam = Param()
        eventParam.put("lessonid", roomId)
        eventParam.put("route", "/classroom/service/classroom/builder")
        // Navigation runs inside this put call, so the logged result records whether the route
        // returned a valid outcome.
        eventParam.put(
            "result",
            RouterConstants.navigate(_context, "/classroom/service/classroom/builder", param).isValid()
        )
        TKLog.report("room_enter_click_reserve", eventParam)
    }
}

/**
 * Handles the lesson-detail response for vice courses. A failed result opens nothing.
 */
private fun openClassroomFromTask(
    context: Context,
    recent: RecentAppointment,
    task: HttpTask
) {
    val result = task.result
    if (result.success) {
        val ent = result.json
        var data: JSONObject? = null
        // The data object is read from ent.data only when both the JSON and ent exist. Otherwise
        // kid, rewid and roomid all go to the classroom as 0.
        if (!(ent == null || ent.optJSONObject("ent") == null)) {
            data = ent.optJSONObject("ent").optJSONObject("data")
        }
        (ARouter.getInstance()
            .build("/classroom/service/classroom")
            .navigation() as ClassRoomService).openClassroom(
            context as Activity,
            recent.coursewareid,
            data?.optLong("kid") ?: 0L,
            data?.optLong("rewid") ?: 0L,
            0L,
            recent.lessonid,
            data?.optLong("roomid") ?: 0L
        )
    }
}
