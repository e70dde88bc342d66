/*
 * Chooses what the landscape home course slot shows from the loaded data: a loading placeholder
 * while data is null, the official appointment card for official students with a recent
 * appointment, a trial card for non-official students with an eligible trial card, the free-trial
 * guide when a route is given, and otherwise an empty-state text. The trial check is computed once
 * and reused both to pick the branch and to key an exposure call. The guide is drawn directly with
 * the outer rounded clip rather than inside the coloured container Box.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
    activity: Activity,
    data: AppointmentAndCourseData?,
    trialRoute: String,
    useAltImage: Boolean,
    modifier: Modifier = Modifier
) {
    val outerShape = RoundedCornerShape(20.dp)
    // True only for a non-official student whose trialCardData exists with a cardType other than
    // 900 and 100; e.g. cardType 300 gives true, while cardType 900, null trialCardData or null
    // data give false.
    val isTrialCard = data?.let { d ->
        !d.isOfficialStudent && d.trialCardData?.let { c ->
            c.cardType != 900 && c.cardType != 100
        } == true
    } == true
    // Keeps the previous isTrialCard value across recompositions so the call below runs only on a
    // false-to-true change.
    val lastTrialCard = remember { mutableStateOf(false) }
    // Restarts only when the flag flips; updating lastTrialCard after the check means a true,
    // false, true sequence runs the call again.
    LaunchedEffect(isTrialCard) {
        if (isTrialCard && !lastTrialCard.value) {
            UMAnalyticsHelper.f("Home_Kid_Page", "试听课程卡展示")
        }
        lastTrialCard.value = isTrialCard
    }

    when {
        // Applies when loaded data has no recent official appointment and no eligible trial card;
        // a blank trialRoute falls through to the container instead.
        data != null && (!data.isOfficialStudent || data.recentAppointment == null) && !isTrialCard && trialRoute.isNotBlank() -> {
            JuniorHomeLandscapeFreeTrialGuide(
                activity = activity,
                route = trialRoute,
                useAltImage = useAltImage,
                modifier = modifier.clip(outerShape)
            )
        }
        else -> {
            Box(
                modifier = modifier.background(colorResource(R.color.z))
            ) {
                when {
                    data == null -> {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(colorResource(R.color.s)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(text = "loading...", color = colorResource(R.color.j))
                        }
                    }

                    data.isOfficialStudent && data.recentAppointment != null -> {
                        // Keyed on lesson id and stamp, so the call repeats only when a different
                        // appointment is shown.
                        LaunchedEffect(
                            data.recentAppointment.lessonid,
                            data.recentAppointment.stamp
                        ) {
                            UMAnalyticsHelper.f(
                                "LessonPath",
                                "待学课时卡片曝光"
                            )
                        }
                        officialAppointmentCard(
                            activity,
                            data.recentAppointment,
                            data.isCache,
                            modifier = Modifier.fillMaxSize()
                        )
                    }

                    isTrialCard -> {
                        JuniorHomeLandscapeTrialCard(
                            activity = activity,
                            trial = data.trialCardData!!,
                            useAltImage = useAltImage,
                            modifier = Modifier.fillMaxSize()
                        )
                    }

                    trialRoute.isNotBlank() -> {
                        JuniorHomeLandscapeFreeTrialGuide(
                            activity = activity,
                            route = trialRoute,
                            useAltImage = useAltImage,
                            modifier = Modifier.fillMaxSize()
                        )
                    }

                    else -> {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(colorResource(R.color.s)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(text = "暂无课程", color = colorResource(R.color.j))
                        }
                    }
                }
            }
        }
    }
}
