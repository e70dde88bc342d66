/*
 * Lays out one horizontal row of cards under a 40dp top gap, sized from the width that
 * BoxWithConstraints measures. The row holds either a free-trial guide or a course card, and may
 * be followed by an order card. Two flags pick the layout: hasOrderCard from topCardData and
 * showTrialGuide from appointmentAndCourseData and trialRoute. When both flags are set, both cards
 * get fixed widths and one clamped shared height; otherwise the first card fills the remaining
 * width. Order card clicks open their route through RouterConstants only when the route is not
 * blank.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.rendavel.home.R
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.TopCardData
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import kotlin.ranges.coerceIn

/**
 * Every data argument is nullable; with null appointmentAndCourseData the trial guide is hidden
 * and the course card receives null data.
 */
@Composable
fun JuniorHomeLandscapeZoneThree(
    activity: Activity?,
    appointmentAndCourseData: AppointmentAndCourseData?,
    topCardData: TopCardData?,
    trialRoute: String
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 40.dp)
    ) {
        val leftPadding = JuniorHomeLandscapeUiSpec.leftPadding
        val cardWidth = JuniorHomeLandscapeUiSpec.cardWidth
        // leftPadding is removed once here and reused as the spacer between the two cards.
        val availableWidth = maxWidth - leftPadding
        // The order card takes the part of the width left over after the trial guide's share
        val orderWidth = availableWidth - availableWidth * 0.58921164f
        // A null topCardData, or any cardType other than 1, leaves the order card out.
        val hasOrderCard = topCardData?.cardType == 1
        // Needs non-null data, a non-blank trialRoute, the student not official or no recent
        // appointment, and the trial card absent, the student official, or its cardType 900 or
        // 100.
        val showTrialGuide = appointmentAndCourseData != null &&
            (!appointmentAndCourseData.isOfficialStudent || appointmentAndCourseData.recentAppointment == null) &&
            (appointmentAndCourseData.trialCardData == null ||
                appointmentAndCourseData.isOfficialStudent ||
                appointmentAndCourseData.trialCardData?.cardType == 900 ||
                appointmentAndCourseData.trialCardData?.cardType == 100) &&
            trialRoute.isNotBlank()

        if (showTrialGuide && hasOrderCard) {
            // The guide takes the rest, so guide, spacer and order card add up to maxWidth; with
            // maxWidth 640dp and leftPadding 40dp, available is 600dp, order about 246.5dp and
            // guide about 353.5dp.
            val guideWidth = availableWidth - orderWidth
            // Falls back to 3:1 when the image has no usable intrinsic size
            val aspectRatio = painterResource(id = R.drawable.r).let { p ->
                val s = p.intrinsicSize
                if (s.width > 0 && s.height > 0 && !s.width.isInfinite() && !s.width.isNaN() && !s.height.isInfinite() && !s.height.isNaN()) s.width / s.height else 3f
            }
            // With a 3:1 image, 353.5dp gives about 117.8dp before clamping; cardWidth must not
            // exceed 260dp or coerceIn throws.
            val zone23Height = (guideWidth / aspectRatio).coerceIn(cardWidth, 260.dp)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                JuniorHomeLandscapeFreeTrialGuide(
                    activity = activity,
                    trialRoute = trialRoute,
                    landscapeMode = true,
                    modifier = Modifier
                        .width(guideWidth)
                        .height(zone23Height),
                    fieldHeightMultiplier = 1.06f
                )
                Box(modifier = Modifier.width(leftPadding))
                JuniorHomeOrderCard(
                    topCardData = topCardData,
                    modifier = Modifier
                        .width(orderWidth)
                        .height(zone23Height)
                ) { route ->
                    if (!route.isNullOrBlank()) {
                        // Null or blank routes are ignored, so a tap does nothing.
                        RouterConstants.openRoute(activity, route, Param())
                    }
                }
            }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With an order card, weight(1f) gives the first card the width left after the
                // spacer and the fixed-width order card.
                val secondRowModifier = Modifier.then(
                    if (hasOrderCard) {
                        Modifier.weight(1f)
                    } else {
                        Modifier.fillMaxWidth()
                    }
                )
                // This branch uses a different image and lets aspectRatio derive the height from
                // the weighted or full width.
                if (showTrialGuide) {
                    // Falls back to 3:1 when the image has no usable intrinsic size
                    val aspectRatio = painterResource(id = R.drawable.q).let { p ->
                        val s = p.intrinsicSize
                        if (s.width > 0 && s.height > 0 && !s.width.isInfinite() && !s.width.isNaN() && !s.height.isInfinite() && !s.height.isNaN()) s.width / s.height else 3f
                    }
                    JuniorHomeLandscapeFreeTrialGuide(
                        activity = activity,
                        trialRoute = trialRoute,
                        landscapeMode = false,
                        modifier = secondRowModifier.aspectRatio(aspectRatio),
                        fieldHeightMultiplier = 1f
                    )
                } else {
                    // Height is fixed at cardWidth, matching the order card beside it.
                    JuniorHomeCourseCard(
                        activity = activity,
                        data = appointmentAndCourseData,
                        trialRoute = trialRoute,
                        hasOrderCard = hasOrderCard,
                        modifier = secondRowModifier.height(cardWidth)
                    )
                }
                if (hasOrderCard) {
                    Box(modifier = Modifier.width(leftPadding))
                    // The order card keeps the same width as in the two-card layout above, but its
                    // height here is cardWidth instead of the clamped value.
                    JuniorHomeOrderCard(
                        topCardData = topCardData,
                        modifier = Modifier
                            .width(orderWidth)
                            .height(cardWidth)
                    ) { route ->
                        if (!route.isNullOrBlank()) {
                            RouterConstants.openRoute(activity, route, Param())
                        }
                    }
                }
            }
        }
    }
}
