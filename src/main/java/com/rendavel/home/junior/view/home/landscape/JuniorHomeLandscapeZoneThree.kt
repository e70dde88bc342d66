/*
 * Lays out one horizontal row of the landscape junior home screen: a left card, either a
 * free-trial guide or a course card, and, when the top card's type is 1, an order card on the
 * right after a fixed gap. BoxWithConstraints supplies the available width. The left card takes a
 * 0.58921164 share of that width minus the gap, and the order card takes the rest. Whether the
 * guide appears depends on appointment data, student status, the trial card type and a non-blank
 * trial route. Order-card taps open their route through RouterConstants only when that route is
 * non-blank.
 */
package com.rendavel.home.junior.view.home.landscape

import android.app.Activity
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
import com.rendavel.home.junior.view.home.JuniorHomeLandscapeUiSpec
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

@Composable
fun JuniorHomeLandscapeZoneThree(
    activity: Activity?,
    appointmentAndCourse: AppointmentAndCourseData?,
    topCard: TopCardData?,
    trialRoute: String
) {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 40.dp),
        propagateMinConstraints = false
    ) {
        val rowGap = JuniorHomeLandscapeUiSpec.cardSpacing
        // Only one gap is subtracted because the row holds at most one spacer. Example: maxWidth
        // 800dp with a 16dp gap gives usableWidth 784dp, so orderCardWidth is 784 − 784 ×
        // 0.58921164 ≈ 322.1dp.
        val usableWidth = maxWidth - rowGap
        // The order card gets what is left after a 0.58921164 share of the usable width.
        val orderCardWidth = usableWidth - usableWidth * 0.58921164f
        val hasOrderCard = topCard?.cardType == 1
        val trialData = appointmentAndCourse?.trialCardData
        // The guide needs non-null appointment data and a non-blank route. The student must be
        // unofficial or have no recent appointment. The trial data must also be absent, or the
        // student official, or the trial card type 900 or 100. Example: an official student with
        // no recent appointment passes both middle tests, so only the route decides.
        val showTrialGuide =
            appointmentAndCourse != null &&
                    (!appointmentAndCourse.isOfficialStudent || appointmentAndCourse.recentAppointment == null) &&
                    (trialData == null ||
                            appointmentAndCourse.isOfficialStudent ||
                            trialData.cardType == 900 ||
                            trialData.cardType == 100) &&
                    trialRoute.isNotBlank()

        // When both cards show, the guide uses drawable l at scale 1.06, and its computed height
        // is shared by the order card so the two line up.
        if (showTrialGuide && hasOrderCard) {
            val trialGuidePainter = painterResource(id = R.drawable.l)
            val trialGuideSize = trialGuidePainter.intrinsicSize
            // A painter without an intrinsic size reports an unspecified (NaN) size, so zero,
            // negative or non-finite dimensions fall back to a 3:1 ratio instead of dividing into
            // garbage.
            val trialGuideAspectRatio = if (
                trialGuideSize.width > 0f &&
                trialGuideSize.height > 0f &&
                trialGuideSize.width.isFinite() &&
                trialGuideSize.height.isFinite()
            ) {
                trialGuideSize.width / trialGuideSize.height
            } else {
                3f
            }
            val trialGuideCardWidth = usableWidth - orderCardWidth
            // The height is width ÷ ratio, clamped to [cardHeight, 260dp]. Example: 461.9dp at
            // ratio 3 gives about 154dp, raised to cardHeight if that is larger. cardHeight must
            // not exceed 260dp, or coerceIn throws.
            val trialGuideCardHeight = (trialGuideCardWidth / trialGuideAspectRatio)
                .coerceIn(JuniorHomeLandscapeUiSpec.cardHeight, 260.dp)

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                JuniorHomeLandscapeFreeTrialGuide(
                    activity = activity,
                    route = trialRoute,
                    isLocalAB = true,
                    modifier = Modifier
                        .width(trialGuideCardWidth)
                        .height(trialGuideCardHeight),
                    itemScale = 1.06f
                )
                Box(
                    modifier = Modifier.width(rowGap)
                )
                JuniorHomeOrderCard(
                    card = topCard,
                    modifier = Modifier
                        .width(orderCardWidth)
                        .height(trialGuideCardHeight)
                ) { route ->
                    openTrialRoute(activity, route)
                }
            }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) fills whatever the spacer and fixed-width order card leave, which
                // works out to the same 0.58921164 share. Without an order card, the left card
                // spans the whole row.
                val leftModifier = if (hasOrderCard) {
                    Modifier.weight(1f)
                } else {
                    Modifier.fillMaxWidth()
                }

                if (showTrialGuide) {
                    val guidePainter = painterResource(id = R.drawable.k)
                    val guideSize = guidePainter.intrinsicSize
                    val guideAspectRatio = if (
                        guideSize.width > 0f &&
                        guideSize.height > 0f &&
                        guideSize.width.isFinite() &&
                        guideSize.height.isFinite()
                    ) {
                        guideSize.width / guideSize.height
                    } else {
                        3f
                    }
                    // aspectRatio derives the guide's height from its weighted width, so drawable
                    // k keeps its proportions instead of using the fixed card height.
                    val guideModifier = leftModifier.aspectRatio(guideAspectRatio)
                    JuniorHomeLandscapeFreeTrialGuide(
                        activity = activity,
                        route = trialRoute,
                        isLocalAB = false,
                        modifier = guideModifier,
                        itemScale = 1.0f
                    )
                } else {
                    val courseModifier = leftModifier.height(JuniorHomeLandscapeUiSpec.cardHeight)
                    // The course card has the fixed card height, and trialMode tells it whether an
                    // order card sits beside it.
                    JuniorHomeCourseCard(
                        activity = activity,
                        data = appointmentAndCourse,
                        trialRoute = trialRoute,
                        trialMode = hasOrderCard,
                        modifier = courseModifier
                    )
                }

                if (hasOrderCard) {
                    Box(
                        modifier = Modifier
                            .width(rowGap)
                    )
                    // Here the order card uses the fixed cardHeight, matching the course card or
                    // the guide's aspect-ratio height only when they happen to agree.
                    JuniorHomeOrderCard(
                        card = topCard,
                        modifier = Modifier
                            .width(orderCardWidth)
                            .height(JuniorHomeLandscapeUiSpec.cardHeight)
                    ) { route ->
                        openFallbackRoute(activity, route)
                    }
                }
            }
        }
    }
}

/**
 * Null or blank routes are ignored; otherwise the route opens with a fresh, empty Param.
 */
private fun openTrialRoute(activity: Activity?, route: String?) {
    if (!route.isNullOrBlank()) {
        RouterConstants.openRoute(activity, route, Param())
    }
}

/**
 * Behaves the same as openTrialRoute, but is wired only to the order card in the non-paired
 * layout.
 */
private fun openFallbackRoute(activity: Activity?, route: String?) {
    if (!route.isNullOrBlank()) {
        RouterConstants.openRoute(activity, route, Param())
    }
}
