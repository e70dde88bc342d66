/*
 * Holds fixed dp and sp measurements for the junior home landscape layout in one object that is
 * read directly by name, with no state or setup order. Dp values are density-independent lengths,
 * while sp values also follow the user's font scale. Some entries are vals and others are
 * zero-argument functions that return the same constant on every call. Several names carry the
 * same number independently, so editing one leaves its twins unchanged.
 */
package com.rendavel.home.junior.view.home

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object JuniorHomeLandscapeUiSpec {
        val DpRecommend = 20.dp
        val DpCourse = 20.dp
        val DpFun = 20.dp
        val DpCollection = 180.dp
        val DpResourceText = 10.dp
        val DpResourceBottom = 28.dp
        val DpCollectionExtra = 44.dp
        /**
         * The resource title and value sizes are sp, so they grow with the system font scale,
         * unlike the dp spacings around them.
         */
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
        /**
         * This 12.dp and 40.dp pair is repeated as buttonCornerRadius, buttonHeight and the order
         * button functions. Each one is its own constant, so a change here must be repeated in the
         * others.
         */
        val BUTTON_CORNER_RADIUS = 12.dp
        val BUTTON_HEIGHT = 40.dp
        val REFERENCE_WIDTH = 375.dp
        val buttonCornerRadius = 12.dp
        val buttonHeight = 40.dp
        val cardCornerRadius = 12.dp
        val cardHeight = 120.dp
        val cardSpacing = 12.dp
        val cardWidth = 160.dp
        val cornerImageSize = 48.dp
        val coverHeight = 120.dp
        val coverWidth = 160.dp
        /**
         * In each min and max pair the Min entry holds the lower value: gaps run 4 to 8.dp, icons
         * 36 to 48.dp and text 14 to 16.sp.
         */
        val entryGapMaxSize = 8.dp
        val entryGapMinSize = 4.dp
        val entryGridSpacing = 12.dp
        val entryIconMaxSize = 48.dp
        val entryIconMinSize = 36.dp
        val entryTextGapMax = 8.dp
        val entryTextGapMin = 4.dp
        val entryTextMaxSize = 16.sp
        val entryTextMinSize = 14.sp
        val entryTitleMaxFontSize = 16.sp
        val entryTitleMinFontSize = 14.sp
        val flowBarHeight = 40.dp
        val flowBarStroke = 1.dp
        val flowSpacerHeight = 8.dp
        val flowTextSize = 14.sp
        val gridSpacing = 12.dp
        val leftPadding = 12.dp
        fun orderButtonCornerRadius() = 12.dp
        fun orderButtonHeight() = 40.dp
        /**
         * Returns 375 as a plain Float, the same number as REFERENCE_WIDTH but with no dp unit
         * attached.
         */
        fun orderCardBaseWidth() = 375f
        fun pageHorizontalPadding() = 12.dp
        fun posterItemHeight() = 120.dp
        fun posterItemSpacing() = 12.dp
        fun posterItemWidth() = 160.dp
        val spacerWidth = 12.dp
        val subtitleSize = 14.sp
        val titleSize = 14.sp
        fun zoneTwoGap() = 12.dp
        fun zoneTwoTopPadding() = 12.dp
        val avatarCornerRadius = 24.dp
        val avatarPadding = 4.dp
        val avatarSize = 48.dp
        /**
         * buttonRadius is 20.dp, unlike the 12.dp button corner constants above and the 16.dp
         * cancelButtonCornerRadius.
         */
        val buttonRadius = 20.dp
        val cancelButtonCornerRadius = 16.dp
        val cancelButtonHeight = 32.dp
        val cancelButtonHorizontalPadding = 12.dp
        val cardPadding = 16.dp
        val cornerRadius = 20.dp
        val coverCornerRadius = 12.dp
        val coverGap = 12.dp
        val coverSpacing = 12.dp
        val decorSize = 64.dp
        val flowBarGap = 8.dp
        val flowIconSpacing = 4.dp
        fun posterCornerRadius() = 12.dp
        /**
         * The poster functions return 160 by 120.dp, the same size that coverWidth, coverHeight,
         * cardWidth and cardHeight hold as vals.
         */
        fun posterHeight() = 120.dp
        fun posterWidth() = 160.dp
        fun sectionItemSpacing() = 12.dp
        fun sectionTitleFontSize() = 18.sp
        fun sectionTopPadding() = 20.dp
}
