/*
 * Draws a home-screen card for the most recent booking in a RecentAppointment and sends each tap
 * to the matching screen. The composable reads nextlessoninfo.kid to choose between a booked
 * layout (remote background, cancel badge, teacher avatar) and an empty layout (default artwork,
 * corner icon, book button). It then uses lessonid, stamp, reviewstatus and the vice-course flag
 * to pick the titles and buttons in the info strip under the image. Time checks compare
 * System.currentTimeMillis() with stamp times 1000, so stamp is treated as seconds. Taps go
 * through the helpers at the bottom, which build Param maps and open routes through
 * RouterConstants or ARouter, some of them behind ParentCheckDlg.
 */
package com.rendavel.home.training.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.fragment.app.FragmentActivity
import coil.compose.AsyncImage
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * Stateless card composable. Every decision is recomputed from recentAppointment and the clock
 * each time the card composes, so nothing here updates on its own as time passes. The outer
 * ConstraintLayout stacks the image, the corner badge and the avatar, and puts the info strip
 * under the image.
 */
@Composable
fun TrainingAppointmentCard(
    context: Context,
    recentAppointment: RecentAppointment
) {
    // The rounded background sits on the outer layout, so the image clips only its top corners and
    // the info strip shows the card colour underneath.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = dimensionResource(id = R.dimen.horizontal_padding))
            .background(
                color = colorResource(id = R.color.card_background),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius))
            )
    ) {
        // icon is the anchor for the whole card. The countdown badge and the avatar link to the
        // parent, but the avatar's bottom and the info strip's top link to icon. Every branch
        // below must give some child the icon reference, or those links have nothing to attach to.
        val (icon, countdown, avatar) = createRefs()
        val info = createRef()
        // A missing nextlessoninfo or a null kid both fall to 0. Every "kid > 0" test below
        // therefore also proves that nextlessoninfo is non-null, which is what the later !! reads
        // depend on.
        val kid = recentAppointment.nextlessoninfo?.kid ?: 0
        // have reserve
        if (kid > 0) {
            // Booked layout. The server-provided background is loaded with Coil and cropped to
            // fill a 216 dp tall, full-width area.
            AsyncImage(
                model = recentAppointment.nextlessoninfo!!.background,
                contentDescription = "background bitmap",
                modifier = Modifier
                    .constrainAs(icon) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .fillMaxWidth()
                    .height(216.dp)
                    .clip(
                        shape = RoundedCornerShape(
                            topStart = dimensionResource(id = R.dimen.card_corner_radius),
                            topEnd = dimensionResource(id = R.dimen.card_corner_radius)
                        )
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // A booking with lessonid 0 still counts as having no real lesson, so the
                        // tap goes to booking instead of the chart. The kid passed otherwise is
                        // above 0 in this branch, so openChartPage's zero guard lets it through.
                        if (recentAppointment.lessonid == 0L) {
                            openAppointmentCourse(context)
                        } else {
                            openLearningChart(recentAppointment.nextlessoninfo!!.kid)
                        }
                    },
                contentScale = ContentScale.Crop
            )
        } else {
            // Empty layout. The local default artwork takes the same size and constraints as the
            // remote image, so the rest of the card lays out the same way in both states.
            Image(
                painter = painterResource(id = R.drawable.default_appointment_background),
                contentDescription = "background bitmap",
                modifier = Modifier
                    .constrainAs(icon) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .fillMaxWidth()
                    .height(216.dp)
                    .clip(
                        shape = RoundedCornerShape(
                            topStart = dimensionResource(id = R.dimen.card_corner_radius),
                            topEnd = dimensionResource(id = R.dimen.card_corner_radius)
                        )
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // With no kid there is nothing to chart, so every tap on the empty artwork
                        // opens the booking page.
                        openAppointmentCourse(context)
                    }
            )
        }
        // icon of countdown
        if (kid > 0) {
            // The cancel badge shows only up to the lesson start. For example, with stamp = 1,000
            // the cutoff is 1,000,000 ms; at 1,000,001 ms the badge disappears and the top-right
            // corner stays empty for booked cards.
            if (System.currentTimeMillis() <= recentAppointment.stamp * 1000) {
                Box(
                    modifier = Modifier
                        .constrainAs(countdown) {
                            top.linkTo(parent.top, 12.dp)
                            end.linkTo(parent.end, 12.dp)
                        }
                        .height(dimensionResource(id = R.dimen.countdown_height))
                        .background(
                            color = colorResource(id = R.color.countdown_background),
                            shape = RoundedCornerShape(dimensionResource(id = R.dimen.countdown_corner_radius))
                        )
                        .padding(horizontal = dimensionResource(id = R.dimen.countdown_horizontal_padding))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The cancel route and the dialog both need an Activity. If the
                            // context is anything else, the tap is ignored.
                            val activity = context as? Activity ?: return@clickable
                            // The parent-check switch is read on each tap, not at composition, so
                            // a changed setting takes effect without recomposition. When the key
                            // is absent it counts as true.
                            val parentCheck = AppKeyValueStore.getBooleanWithDefault(
                                "open_parent_check", true
                            )
                            // Built before the branch so that the dialog callback and the direct
                            // path send the same stamp, type and lessonid. A null ltype is sent as
                            // 0.
                            val params = Param()
                            params.put("stamp", recentAppointment.stamp)
                            params.put("type", recentAppointment.ltype ?: 0)
                            params.put("lessonid", recentAppointment.lessonid)

                            if (parentCheck) {
                                ParentCheckDlg().showDialog(activity, true,
                                    object : ParentCheckDlg.OnParentCheckDialogDismiss {
                                        override fun onDismiss(btn: Int) {
                                            // The cancel route opens only when the dialog reports
                                            // button 0. Any other dismissal leaves the booking
                                            // untouched.
                                            if (btn == 0) {
                                                RouterConstants.openRoute(
                                                    activity,
                                                    "/reserve/cancel/official/kids/:stamp",
                                                    params
                                                )
                                            }
                                        }
                                    })
                            } else {
                                RouterConstants.openRoute(
                                    activity,
                                    "/reserve/cancel/official/kids/:stamp",
                                    params
                                )
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The label uses the card background colour as its text colour, so it
                    // contrasts with the countdown_background fill of the badge.
                    Text(
                        text = stringResource(R.string.cancel_appointment),
                        color = colorResource(R.color.card_background),
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        } else {
            // Without a booking, the corner slot shows a static icon sized like the avatar instead
            // of the cancel badge. It has no click handler.
            Image(
                painter = painterResource(id = R.drawable.no_appointment_icon),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(countdown) {
                        top.linkTo(parent.top, 12.dp)
                        end.linkTo(parent.end, 12.dp)
                    }
                    .size(dimensionResource(id = R.dimen.corner_icon_size))
            )
        }

        // 老师头像
        if (kid > 0 && recentAppointment.teacher != null) {
            AsyncImage(
                model = recentAppointment.teacher!!.avatar,
                contentDescription = "teacher avatar at left bottom corner",
                modifier = Modifier
                    .constrainAs(avatar) {
                        start.linkTo(parent.start, 12.dp)
                        bottom.linkTo(icon.bottom, 12.dp)
                    }
                    .size(dimensionResource(id = R.dimen.corner_icon_size))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.avatar_corner_radius)))
                    .clickable {
                        // Same lessonid-0 rule as the background: a placeholder booking sends the
                        // user to book a lesson.
                        if (recentAppointment.lessonid == 0L) {
                            openAppointmentCourse(context)
                        } else {
                            // AI classes have no teacher profile to show, so they open the
                            // learning chart instead. Other lessons ask ARouter for the profile
                            // service. The safe cast means a missing or different service object
                            // makes the tap do nothing.
                            if (recentAppointment.isAiClass) {
                                openLearningChart(recentAppointment.nextlessoninfo!!.kid)
                            } else {
                                val profileService =
                                    ARouter.getInstance().build("/app_common/service/profile").navigation()
                                        as? ProfileService
                                profileService?.openProfile(
                                    context, recentAppointment.teacher, true
                                )
                            }
                        }
                    }
            )
        }

        // 课程的时间
        ConstraintLayout(
            modifier = Modifier
                .constrainAs(info) {
                    // Placed directly under the background image, whichever of the two images was
                    // drawn, because both carry the icon reference.
                    top.linkTo(icon.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .height(dimensionResource(id = R.dimen.info_height))
                .fillMaxWidth()
        ) {
            // textDateTimeAndState anchors the button row and textAction anchors the book button.
            // Only one of them is used in a given composition, depending on isBooked.
            val (textCenter, textDateTimeAndState, textAction) = createRefs()
            // A lesson counts as booked only when both checks pass. For example, kid = 5 with
            // lessonid = 0 gives false, so the strip shows the no-lesson title and the book button
            // even though the image above is the booked one.
            val isBooked = kid > 0 && recentAppointment.lessonid != 0L

            // add time
            Column(
                modifier = Modifier
                    .constrainAs(textCenter) {
                        start.linkTo(parent.start, 15.dp)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    .wrapContentSize(),
                verticalArrangement = Arrangement.Top, // 子元素垂直居上排列
                horizontalAlignment = Alignment.Start // 子元素水平居左排列
            ) {
                // Title choice: upcoming before the start time, started after it, and the
                // no-lesson title when unbooked. The start cutoff uses the same stamp-times-1000
                // comparison as the cancel badge, so the badge and the "upcoming" title appear and
                // disappear together.
                Text(
                    text = if (isBooked) {
                        if (System.currentTimeMillis() <= recentAppointment.stamp * 1000) {
                            stringResource(R.string.upcoming_lesson_title)
                        } else {
                            stringResource(R.string.started_lesson_title)
                        }
                    } else {
                        stringResource(R.string.no_lesson_title)
                    },
                    color = colorResource(R.color.title_text),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )

                if (isBooked) {
                    // formatScheduleDate returns a format pattern for the lesson's date, not the
                    // final text. It is filled in a few lines down, which is why this is a var.
                    var dateTimeAndState = ScheduleTimeUtils.formatScheduleDate(
                        recentAppointment.stamp * 1000
                    )
                    // Builds the value placed into the pattern: the localized weekday name, a
                    // space, then the 24-hour start time, for example a weekday name followed by "
                    // 09:30".
                    val dateTime = ScheduleTimeUtils.getWeekdayName(
                        context,
                        recentAppointment.stamp * 1000
                    ) + " " +
                            TimeUtil.formatTime(
                                recentAppointment.stamp * 1000,
                                "HH:mm"
                            )
                    // String.format replaces the pattern's placeholder with the weekday-and-time
                    // string. The !! turns a null pattern into an exception at composition time.
                    dateTimeAndState = String.format(dateTimeAndState!!, dateTime)
                    // This spacer separates the title from the date line. It is emitted only for
                    // booked lessons, so the unbooked title keeps its tight layout.
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.date_top_spacing)))
                    // Review status 1 appends the localized review label, separated by two spaces,
                    // onto the same single line. Other statuses leave the date text as it is.
                    dateTimeAndState = if (recentAppointment.reviewstatus == 1) {
                        dateTimeAndState + "  " + stringResource(R.string.review_status_label)
                    } else {
                        dateTimeAndState
                    }
                    Text(
                        text = dateTimeAndState,
                        color = colorResource(R.color.date_text),
                        fontSize = 13.sp,
                        maxLines = 1
                    )
                }
            }

            if (isBooked) {
                Row(
                    modifier = Modifier
                        .constrainAs(textDateTimeAndState) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end, 15.dp)
                        },
                    horizontalArrangement = Arrangement.Start, // 子元素水平居左排列
                    verticalAlignment = Alignment.CenterVertically // 子元素垂直居中排列
                ) {
                    // The clock is read once here so that isReserve and isClassRoom judge the same
                    // instant.
                    val currentTimeMillis = System.currentTimeMillis()
                    // Preview state. The lesson has not started yet, no review is recorded
                    // (reviewstatus 0), and it is not a vice course.
                    val isReserve = currentTimeMillis <=
                            (recentAppointment.stamp * 1000) &&
                            (recentAppointment.reviewstatus == 0) &&
                            !recentAppointment.isViceCourse
                    // Classroom state. It begins 180,000 ms (three minutes) before the start and
                    // has no upper limit; vice courses and tablets are excluded. For example, with
                    // stamp = 1,000 the window opens after 820,000 ms. At 900,000 ms both flags
                    // are true, and isReserve wins in both the click handler and the label, so the
                    // outlined button still says preview until the start time passes.
                    val isClassRoom = (recentAppointment.stamp * 1000 - 180000) <
                            currentTimeMillis &&
                            !recentAppointment.isViceCourse &&
                            !AndroidPlatformUtil.isTablet(context)
                    //reserve button
                    if (isClassRoom || isReserve) {
                        // Outlined secondary button. It is drawn only in the preview or classroom
                        // state and sits to the left of the always-present enter-room button.
                        Box(
                            modifier = Modifier
                                .height(dimensionResource(R.dimen.button_height))
                                .background(
                                    color = colorResource(R.color.card_background),
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius))
                                )
                                .border(
                                    width = dimensionResource(id = R.dimen.button_border_width),
                                    color = colorResource(R.color.button_accent),
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius))
                                )
                                .padding(
                                    horizontal = dimensionResource(
                                        id = R.dimen.horizontal_padding
                                    )
                                )
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    // isReserve is checked first, so within the overlap window
                                    // described above the preview action takes priority over
                                    // entering the classroom.
                                    if (isReserve) {
                                        // Evaluation lessons have no preview. The user gets a long
                                        // toast, and the handler returns before any navigation.
                                        if (recentAppointment.isEvaluation) {
                                            RendavelToastUtils.showLongRes(
                                                R.string
                                                    .evaluation_toast
                                            )
                                            return@clickable
                                        }
                                        val preparingCourseUrl =
                                            recentAppointment.wordPreviewUrl
                                        // A non-empty wordPreviewUrl opens as a web page.
                                        // TextUtils.isEmpty treats null and "" alike, so the !!
                                        // that follows is reached only with a non-empty string.
                                        if (!TextUtils.isEmpty(preparingCourseUrl)) {
                                            RouterConstants.openWebUrl(
                                                context as Activity,
                                                preparingCourseUrl!!
                                            )
                                        } else {
                                            // Without a preview URL, the native courseware viewer
                                            // opens with the lesson, preview, review, courseware
                                            // and kid ids taken from the appointment.
                                            val params = Param()
                                            params.put("lessonid", recentAppointment.lessonid)
                                            params.put("previewid", recentAppointment.previewid)
                                            params.put("reviewid", recentAppointment.reviewid)
                                            params.put(
                                                "coursewareid",
                                                recentAppointment.coursewareid
                                            )
                                            params.put("kid", recentAppointment.kid)
                                            RouterConstants.openRoute(
                                                context as Activity,
                                                "/courseware/view",
                                                params
                                            )
                                        }
                                    } else {
                                        // Classroom entry uses the same parent-check switch and
                                        // default of true as the cancel badge. It is read at tap
                                        // time.
                                        val parentCheck =
                                            AppKeyValueStore.getBooleanWithDefault(
                                                "open_parent_check",
                                                true
                                            )
                                        if (parentCheck) {
                                            ParentCheckDlg().showDialog(
                                                context as Activity, true,
                                                object : ParentCheckDlg.OnParentCheckDialogDismiss {
                                                    override fun onDismiss(btn: Int) {
                                                        // Only button 0 leads into the classroom. The
                                                        // Activity cast above lets context be passed
                                                        // straight to openClassroom inside the callback.
                                                        if (btn == 0) {
                                                            openClassroom(
                                                                context,
                                                                recentAppointment.lessonid
                                                            )
                                                        }
                                                    }
                                                })
                                        } else {
                                            openClassroom(context as Activity, recentAppointment.lessonid)
                                        }
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // The label follows the same isReserve-first priority as the click
                            // handler, so the text always matches the action the tap performs.
                            Text(
                                text = if (isReserve) {
                                    stringResource(R.string.preview_course)
                                } else {
                                    stringResource(
                                        R
                                            .string.enter_classroom
                                    )
                                },
                                color = colorResource(R.color.button_accent),
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                maxLines = 1
                            )
                        }
                        // The gap is emitted inside the if, so when the outlined button is hidden
                        // the filled button sits alone against the right margin.
                        Spacer(
                            modifier = Modifier
                                .width(dimensionResource(id = R.dimen.button_spacing))
                        )
                    }

                    //classroom button
                    Box(
                        modifier = Modifier
                            .height(dimensionResource(R.dimen.button_height))
                            .background(
                                color = colorResource(R.color.button_accent),
                                shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius))
                            )
                            .padding(
                                horizontal = dimensionResource(
                                    id = R.dimen.horizontal_padding
                                )
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Vice courses cannot use the live classroom builder. They first
                                // fetch the recorded-lesson detail for this lesson and kid. The
                                // lifecycle owner taken from the context ties the request to the
                                // screen.
                                if (recentAppointment.isViceCourse) {
                                    HttpTaskBuilder(
                                        "/kidapi/ugc/curriculm/record/lesson/detail"
                                    )
                                        .putParam("lessonid", recentAppointment.lessonid)
                                        .putParam("kid", recentAppointment.kid)
                                        .setLifecycleOwner(
                                            HttpTaskBuilder.asLifecycleOwner(
                                                context
                                            )
                                        )
                                        .setListener(object : HttpTask.Listener {
                                            override fun onTaskFinish(httpTask: HttpTask) {
                                                val taskResult: HttpEngine.Result =
                                                    httpTask.result
                                                // Only a successful response leads anywhere; a
                                                // failed request ends silently without a toast.
                                                // Inside the response, the payload is read from
                                                // ent.data, and each missing id falls back to 0
                                                // before the recorded classroom opens.
                                                if (taskResult.success) {
                                                    val result = taskResult.data
                                                        ?.optJSONObject("ent")
                                                        ?.optJSONObject("data")
                                                    // Unlike the profile lookup above, this cast is not
                                                    // safe, so the classroom service must be registered
                                                    // at this path.
                                                    val classRoomService =
                                                        ARouter.getInstance()
                                                            .build("/classroom/service/classroom")
                                                            .navigation() as ClassRoomService
                                                    classRoomService.enterClassRoomRecord(
                                                        context as Activity,
                                                        recentAppointment.coursewareid,
                                                        result?.optLong("kid") ?: 0,
                                                        result?.optLong("rewid") ?: 0,
                                                        0,
                                                        recentAppointment.lessonid,
                                                        result?.optLong("roomid") ?: 0
                                                    )
                                                }
                                            }
                                        }).build()
                                } else {
                                    // The lessonid is logged as a named event before navigation,
                                    // so the event is recorded even if opening the route fails
                                    // later.
                                    val params1 = Param()
                                    params1.put("lessonid", recentAppointment.lessonid)
                                    TKLog.logNamedParam("room_enter_click_reserve", params1)
                                    // Falls back to the app's current activity when the
                                    // composable's context is not an Activity, so this button
                                    // still navigates where the other cast-based paths would not.
                                    val activity = context as? Activity ?: BaseApp.currentActivity
                                    // This route receives only lessonId and courseType. Unlike
                                    // openClassroomBuilder below, it leaves out isParent and
                                    // popupHighLight, so entering from this button and entering
                                    // after the parent check open the builder with different
                                    // flags.
                                    val param = Param()
                                    param.put("lessonId", recentAppointment.lessonid)
                                    param.put("courseType", CourseType.kSingleClass.code)
                                    RouterConstants.openRoute(
                                        activity,
                                        "/classroom/service/classroom/builder",
                                        param
                                    )
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.enter_room),
                            color = colorResource(R.color.card_background),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }
                }
            } else {
                // Unbooked strip. A single book button replaces the button row and anchors to the
                // right edge through textAction.
                Box(
                    modifier = Modifier
                        .constrainAs(textAction) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end, 15.dp)
                        }
                        .height(dimensionResource(R.dimen.button_height))
                        .background(
                            color = colorResource(R.color.appoint_button_background),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius))
                        )
                        .padding(horizontal = dimensionResource(id = R.dimen.horizontal_padding))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            openAppointmentCourse(context)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.book_lesson),
                        color = colorResource(R.color.appoint_button_text),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * Entry point for the parent-checked classroom paths. It hands the Activity and lessonId unchanged
 * to openClassroomBuilder.
 */
private fun openClassroom(context: Activity, lessonId: Long) {
    openClassroomBuilder(context, lessonId)
}

/**
 * Opens the classroom builder route for a single-class lesson. isParent and popupHighLight are set
 * to true here, while the enter-room button builds its own Param without them.
 */
private fun openClassroomBuilder(context: Activity, lessonId: Long) {
    val param = Param()
    param.put("lessonId", lessonId)
    param.put("courseType", CourseType.kSingleClass.code)
    param.put("isParent", true)
    param.put("popupHighLight", true)
    RouterConstants.openRoute(
        context,
        "/classroom/service/classroom/builder", param
    )
}

/**
 * Public wrapper used by the background and avatar taps. Any kid value can be passed, and the zero
 * check lives in openChartPage.
 */
fun openLearningChart(kid: Long) {
    openChartPage(kid)
}

/**
 * Public wrapper for the booking page. Whether anything opens depends on the context type checked
 * in openAppointmentPage.
 */
fun openAppointmentCourse(context: Context) {
    openAppointmentPage(context)
}

/**
 * kid 0 means no learner to chart, so the call returns without navigating. A non-zero kid travels
 * to the chart activity as a Long extra through ARouter.
 */
private fun openChartPage(kid: Long) {
    if (kid != 0L) {
        val path = "/learning/chart/activity/chart"
        ARouter.getInstance().build(path).withLong("kid", kid).navigation()
    }
}

/**
 * Navigation happens only for a FragmentActivity. With any other Context, every booking tap on the
 * card does nothing. The method key tells the appointment route which booking flow to open.
 */
private fun openAppointmentPage(context: Context) {
    if (context is FragmentActivity) {
        val params = Param()
        params.put("method", "singleClassAppointment")
        RouterConstants.openRoute(
            context,
            "/junior_appointment/service/appointment/course",
            params
        )
    }
}
