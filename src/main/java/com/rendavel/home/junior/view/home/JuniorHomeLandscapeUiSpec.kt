package com.rendavel.home.junior.view.home

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared sizes for the junior home landscape layout, kept in one place so sections stay
 * consistent. Dp values are layout sizes and Sp values are text sizes, which also scale with the
 * user's font setting. Several sections share 20 dp, but each has its own constant, so one section
 * can change without moving the others.
 */
internal object JuniorHomeLandscapeUiSpec {
        val DpRecommend = 20.dp
        val DpCourse = 20.dp
        val DpFun = 20.dp
        val DpCollection = 180.dp
        val DpResourceText = 10.dp
        val DpResourceBottom = 28.dp
        val DpCollectionExtra = 44.dp
        val SpResourceTitle = 12.sp
        val SpResourceValue = 16.sp
        val DpCollectionTitleBottom = 6.dp
        val DpCollectionResourceBottom = 10.dp
        val DpCollectionTitle = 15.dp
        val DpCollectionText = 15.dp
        val DpEggSize = 200.dp
        val DpStoryHeight = 150.dp
        val DpStoryVertical = 15.dp
        val DpStoryTitle = 28.dp
        val DpStoryExtra = 14.dp
        val DpDailyTitle = 8.dp
        val DpDailyCardStart = 28.dp
        val DpDailyCardEnd = 14.dp
        val DpDailyCardBottom = 10.dp
        val DpDailyCardHeight = 45.dp
        val SpDailyCardTitle = 20.sp
        val SpDailyCardSubtitle = 13.sp
        val DpActivityTitle = 44.dp
        val DpActivityVertical = 22.dp
        val DpActivityHeight = 160.dp
        val DpActivityExtra = 150.dp
        val DpActivityTitleStart = 18.dp
        val SpFreeExtra = 12.sp
        val DpFreeTitleVertical = 8.dp
        val DpFreeTitleStart = 2.dp
        val DpFreeEmpty = 40.dp
        val DpFreeTypeVertical = 20.dp
        val DpFreeTypeCenter = 20.dp
        val SpFreeTypeTitle = 18.sp
        val DpCalendarHeight = 12.dp
        val DpPlanHeight = 180.dp
        val DpPlanCenter = 110.dp
        val DpSurpriseTitle = 20.dp
        val DpSurpriseHeight = 150.dp
        val DpGalleryHeight = 230.dp
        val DpParent = 20.dp
}
