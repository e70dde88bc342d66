/*
 * Builds the landscape junior home page as one vertically scrolling list whose scroll state is
 * owned by the caller through listState. The list holds a row pairing a single banner with an
 * entry grid, the zone-three block, up to two titled poster rows (recommended courses, then
 * services) and a bottom spacer. Tapping a banner, grid entry or poster opens that poster's route
 * through RouterConstants with a new empty Param.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.rendavel.home.R
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.TopCardData
import com.rendavel.home.junior.view.home.landscape.JuniorHomePosterSection
import com.rendavel.home.junior.view.home.landscape.JuniorHomeLandscapeZoneThree
import com.rendavel.home.junior.view.home.landscape.JuniorHomeBanner
import com.rendavel.home.junior.view.home.landscape.JuniorHomeEntryGrid
import com.rendavel.home.junior.view.home.landscape.mergeEntries
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

@Composable
fun JuniorHomeLandscapeView(
    activity: Activity?,
    bannerPosters: List<Poster>,
    jinGangPosters: List<Poster>,
    servicePosters: List<Poster>,
    recCoursePosters: List<Poster>,
    appointmentAndCourseData: AppointmentAndCourseData?,
    topCardData: TopCardData?,
    trialRoute: String,
    listState: LazyListState
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.junior_home_landscape_bg))
            .padding(horizontal = JuniorHomeLandscapeUiSpec.pageHorizontalPadding()),
        state = listState
    ) {
        // Arguments are positional and ordered differently from this function's parameters; the
        // four poster lists share one type, so swapping two of them still compiles but fills the
        // wrong sections.
        populateLazyColumn(
            recCoursePosters,
            servicePosters,
            bannerPosters,
            activity,
            jinGangPosters,
            appointmentAndCourseData,
            topCardData,
            trialRoute
        )
    }
}

private fun LazyListScope.populateLazyColumn(
    recCoursePosters: List<Poster>,
    servicePosters: List<Poster>,
    bannerPosters: List<Poster>,
    activity: Activity?,
    jinGangPosters: List<Poster>,
    appointmentAndCourseData: AppointmentAndCourseData?,
    topCardData: TopCardData?,
    trialRoute: String
) {
    item {
        // BoxWithConstraints exposes maxWidth, the row width left after the list's horizontal
        // padding, so banner and grid sizes can be derived from it.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = JuniorHomeLandscapeUiSpec.zoneTwoTopPadding()),
            propagateMinConstraints = false
        ) {
            val gap = JuniorHomeLandscapeUiSpec.zoneTwoGap()
            val totalWidth = maxWidth
            // The banner takes a fixed share of the width left after the gap. Example: maxWidth
            // 1000dp, gap 20dp gives 980 × 0.58921164 ≈ 577.4dp wide and 577.4 × 0.4471831 ≈
            // 258.2dp high.
            val bannerWidth = (totalWidth - gap) * 0.58921164f
            val bannerHeight = bannerWidth * 0.4471831f
            // The grid takes whatever width remains, so banner, gap and grid always sum to
            // maxWidth; with the numbers above this is 1000 − 20 − 577.4 ≈ 402.6dp.
            val gridWidth = totalWidth - gap - bannerWidth
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // Only the first banner poster is shown; an empty list passes null to the banner.
                JuniorHomeBanner(
                    bannerPosters.firstOrNull(),
                    modifier = Modifier
                        .width(bannerWidth)
                        .height(bannerHeight),
                    { poster ->
                        openPoster(activity, poster)
                    }
                )
                // An empty Box of gap width separates banner and grid.
                Box(modifier = Modifier.width(gap))
                // At most four merged entries are shown, and fewer if the merge yields fewer. The
                // grid reuses the banner height so both cells line up.
                JuniorHomeEntryGrid(
                    mergeEntries(jinGangPosters, servicePosters).take(4),
                    modifier = Modifier
                        .width(gridWidth)
                        .height(bannerHeight),
                    { posters: Poster ->
                        openRecommendPoster(activity, posters)
                    }
                )
            }
        }
    }

    item {
        JuniorHomeLandscapeZoneThree(
            activity,
            appointmentAndCourseData,
            topCardData,
            trialRoute
        )
    }

    // An empty list adds no item at all, so neither the title nor an empty row appears.
    if (recCoursePosters.isNotEmpty()) {
        item {// 推荐课程
            JuniorHomePosterSection(
                title = stringResource(R.string.junior_home_rec_course_title),
                posters = recCoursePosters,
                { posters: Poster ->
                    openPoster(activity, posters)
                },
                posterWidth = JuniorHomeLandscapeUiSpec.posterItemWidth(),
                posterHeight = JuniorHomeLandscapeUiSpec.posterItemHeight(),
                itemSpacing = JuniorHomeLandscapeUiSpec.posterItemSpacing()
            )
        }
    }

    // Service posters also feed the entry grid through mergeEntries above, so a service poster can
    // show up in both places.
    if (servicePosters.isNotEmpty()) {
        item {
            JuniorHomePosterSection(
                title = stringResource(R.string.junior_home_service_title),
                posters = servicePosters,
                { posters: Poster ->
                    openPoster(activity, posters)
                },
                posterWidth = JuniorHomeLandscapeUiSpec.posterItemWidth(),
                posterHeight = JuniorHomeLandscapeUiSpec.posterItemHeight(),
                itemSpacing = JuniorHomeLandscapeUiSpec.posterItemSpacing()
            )
        }
    }

    // Bottom spacing of the list
    item {
        // The bottom space reuses the zone-two top padding, so changing that spec value moves both
        // the top and bottom spacing.
        Spacer(modifier = Modifier.height(JuniorHomeLandscapeUiSpec.zoneTwoTopPadding()))
    }
}

/**
 * The activity may be null and is passed on to the router unchanged; each call gets a fresh Param.
 */
private fun openPoster(activity: Activity?, poster: Poster) {
    RouterConstants.openRoute(activity, poster.route, Param())
}

/**
 * Used for entry-grid taps and routes exactly as openPoster does.
 */
private fun openRecommendPoster(activity: Activity?, poster: Poster) {
    RouterConstants.openRoute(activity, poster.route, Param())
}
