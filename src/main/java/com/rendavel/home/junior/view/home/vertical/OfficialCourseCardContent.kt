/*
 * Draws a lesson card row for a recent appointment: a left column with a status title and, when a
 * time is arranged, the scheduled date, plus right-side buttons chosen by lessonStatus. Every
 * click first checks the clickable flag before reaching the reserve, cancel, course-entry or
 * classroom paths. One classroom path navigates through the router and reports the outcome.
 * Another fetches lesson detail over HTTP and enters the classroom from the parsed response.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rendavel.home.R
import com.rendavel.home.junior.model.RecentAppointment
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil

/**
 * The row is a fixed 74 dp tall, so the text column and the buttons are centred vertically within
 * it.
 */
@Composable
private fun OfficialCourseCardContent(
    lessonStatus: Int?,
    clickable: Boolean,
    onCardClick: () -> Unit,
    appointment: RecentAppointment,
    context: Context,
    isEntranceStage: Boolean,
    activity: Activity?,
    hasArrangedTime: Boolean,
    isLessonConfirmed: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .height(74.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column all width the buttons leave over, and the single-line
        // ellipsis keeps long text from pushing the buttons off the card.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With no arranged time, R.string.l is used regardless of confirmation; with an
            // arranged time, confirmed picks R.string.n and unconfirmed picks R.string.p.
            val stringRes =
                if (!hasArrangedTime) R.string.l
                else if (isLessonConfirmed) R.string.n else R.string.p
            Text(
                text = stringResource(stringRes),
                color = colorResource(id = R.color.e),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // This 2 dp gap is added even when the date line below is skipped.
            Spacer(modifier = Modifier.height(2.dp))
            if (hasArrangedTime) {
                // The stamp is multiplied by 1000 before formatting, so 60 becomes 60000. The !!
                // on the date pattern throws if formatScheduleDate returns null.
                val stamp = appointment.stamp * 1000
                // the schedule date pattern is filled with the weekday and the clock time
                val dateTime = String.format(
                    ScheduleTimeUtils.formatScheduleDate(stamp)!!,
                    ScheduleTimeUtils.getWeekdayName(context, stamp) + " " + TimeUtil.formatTime(stamp, "HH:mm")
                )
                // A reviewstatus of exactly 1 appends R.string.j after two spaces; any other value
                // shows the date alone.
                Text(
                    text = if (appointment.reviewstatus == 1) {
                        "$dateTime  ${context.getString(R.string.j)}"
                    } else {
                        dateTime
                    },
                    color = colorResource(id = R.color.j),
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        // A null lessonStatus falls through to the else branch, like any value other than 0, 1 or
        // 2.
        when (lessonStatus){
            0 -> {
                PhonePrimaryButton(
                    text = stringResource(R.string.o),
                    backgroundColor = colorResource(id = R.color.v),
                    contentColor = colorResource(id = R.color.i),
                    onClick = { if (clickable) onCardClick() }
                )
            }
            1, 2 -> {
                // The label is R.string.k for status 2 and R.string.m for status 1. In the
                // entrance stage, either status calls onReserve with the "recent" tag. Outside it,
                // only status 2 calls onCancelClass, and status 1 does nothing.
                PhoneOutlineButton(
                    text = stringResource(if(lessonStatus == 2) R.string.k else R.string.m),
                    onClick = {
                        if(!clickable) return@PhoneOutlineButton
                        if (isEntranceStage) {
                            appointment.onReserve(activity, onCardClick, "recent")
                        } else if (lessonStatus == 2) {
                            appointment.onCancelClass(context)
                        }
                    }
                )

                Spacer(modifier = Modifier.width(12.dp))
                // This button calls enterCommonCourse with the lesson id for both status 1 and
                // status 2.
                PhonePrimaryButton(
                    text = stringResource(R.string.I),
                    onClick = {
                        if(!clickable) return@PhonePrimaryButton
                        enterCommonCourse(appointment.lessonid, context, onCardClick)
                    }
                )
            }
            else -> {
                // With no arranged time, this branch shows no button at all.
                if (hasArrangedTime) {
                    PhonePrimaryButton(
                        text = stringResource(R.string.I),
                        onClick = {
                            if (clickable) {
                                UMAnalyticsHelper.onEvent(context,"LessonPath",
                                    "待学课时卡片-进入教室按钮点击"
                                )
                                // A non-vice course goes through the router. A vice course is
                                // fetched over HTTP, but only when the context is an Activity;
                                // otherwise the click does nothing after the analytics event.
                                if (!appointment.isViceCourse) {
                                    // If the context is not an Activity, BaseApp.currentActivity
                                    // is used as the routing host.
                                    val routeActivity = (context as? Activity) ?: BaseApp.currentActivity
                                    val routeParam = Param()
                                    routeParam.put("lessonId", appointment.lessonid)
                                    routeParam.put("courseType", CourseType.kSingleClass.value())
                                    val logParam = Param()
                                    logParam.put("lessonid", appointment.lessonid)
                                    logParam.put("route", "/classroom/service/classroom/builder")
                                    // The router call runs while this log entry is being built, so
                                    // navigation happens here. The logged result is its isSuccess
                                    // value.
                                    logParam.put(
                                        "result",
                                        RouterConstants.route(
                                            routeActivity,
                                            "/classroom/service/classroom/builder",
                                            routeParam
                                        ).isSuccess()
                                    )
                                    // The report is sent after routing has been attempted, so it
                                    // carries the route result.
                                    TKLog.report("room_enter_click_reserve", logParam)
                                } else if (context is Activity) {
                                    // The request sends lessonid and kid and is bound to a
                                    // lifecycle owner derived from the Activity context.
                                    HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                                        .putParam("lessonid", appointment.lessonid)
                                        .putParam("kid", appointment.kid)
                                        .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                                        .setListener { output ->
                                            if (output.result == HttpTask.ERRNO_OK) {
                                                // The parser reads the lessondetail string inside
                                                // the data object into a LessonDetail.
                                                val lessonDetail = JsonUtils.parse(
                                                    output.jsonData.optJSONObject("data")?.optString(
                                                        "lessondetail"
                                                    ), LessonDetail::class.java
                                                )
                                                // The classroom is entered only when parsing yields
                                                // a non-null LessonDetail. A non-OK result shows a
                                                // toast from the output instead.
                                                lessonDetail?.enterClassRoom(context)
                                            } else output.showToast()
                                        }
                                        .build()
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
