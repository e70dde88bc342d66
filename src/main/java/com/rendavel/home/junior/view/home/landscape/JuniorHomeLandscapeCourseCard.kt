/*
 * Chooses and draws the landscape home course card from the loaded appointment and course data,
 * logging analytics exposures along the way. It first derives whether a trial card applies, then
 * whether the free-trial guide should replace the whole card. If the guide is needed, it returns
 * early. Otherwise a background box shows the first matching case: loading, the official
 * appointment card, the trial card, the guide, or an empty message.
 */
package com.rendavel.home.junior.view.home.landscape

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.rendavel.home.R
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.obvalia.data.UMAnalyticsHelper

@Composable
fun JuniorHomeCourseCard(
    activity: Activity?,
    data: AppointmentAndCourseData?,
    trialRoute: String,
    trialMode: Boolean,
    modifier: Modifier = Modifier,
) {
    val roundShape = RoundedCornerShape(20.dp)
    val trialCardData = data?.trialCardData
    // A trial card needs data, a non-official student and trial card data whose cardType is
    // neither 900 nor 100.
    val isTrialCard =
        data != null && !data.isOfficialStudent && trialCardData != null && trialCardData.cardType != 900 && trialCardData.cardType != 100
    // isTrialCard 变为 true 时曝光一次
    var trialExposed by remember { mutableStateOf(false) }
    // Keyed on isTrialCard, so this reruns only when the flag flips. trialExposed holds the
    // previous value, so the event fires on a false to true change. true to false resets it,
    // letting a later return to true log again.
    LaunchedEffect(isTrialCard) {
        if (isTrialCard && !trialExposed) {
            UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "试听课程卡展示")
        }
        trialExposed = isTrialCard
    }
    val recentAppointment = data?.recentAppointment
    //是否需要展现引导课
    val needShowTrialGuide =
        data != null && (!data.isOfficialStudent || data.recentAppointment == null) && !isTrialCard && trialRoute.isNotBlank()
    // Returning early draws the guide clipped to the rounded shape, without the background box.
    if (needShowTrialGuide) {
        JuniorHomeLandscapeFreeTrialGuide(activity, trialRoute, trialMode, modifier = modifier.clip(roundShape))
        return
    }
    Box(
        modifier = modifier.background(colorResource(R.color.z)),
    ) {
        when {
            data == null -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.s)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "loading...",
                        color = colorResource(R.color.j),
                    )
                }
            }
            data.isOfficialStudent && recentAppointment != null -> {
                // Keyed by lesson id and stamp, so exposure is logged once per distinct
                // appointment.
                LaunchedEffect(recentAppointment.lessonid, recentAppointment.stamp) {
                    UMAnalyticsHelper.onEventGlobal("LessonPath", "待学课时卡片曝光")
                }
                JuniorHomeOfficialAppointmentCard(
                    activity,
                    recentAppointment,
                    data.isCache,
                    modifier = Modifier.fillMaxSize()
                )
            }
            isTrialCard -> {
                // The !! holds because isTrialCard is only true when trialCardData is non-null.
                trialCard(activity, trialCardData!!, trialMode, modifier = Modifier.fillMaxSize())
            }
            trialRoute.isNotBlank() -> {
                JuniorHomeLandscapeFreeTrialGuide(activity, trialRoute, trialMode, modifier = Modifier.fillMaxSize())
            }
            else -> {
                // This is reached, for instance, by an official student with no appointment and a
                // blank trialRoute.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.s)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "暂无课程",
                        color = colorResource(R.color.j),
                    )
                }
            }
        }
    }
}
