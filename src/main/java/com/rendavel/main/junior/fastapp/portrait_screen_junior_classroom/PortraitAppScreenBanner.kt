/*
 * Holds one composable that forwards an index, a count and a pager state unchanged to
 * JuniorIndicator.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator

object PortraitAppScreenBanner {
    /**
     * PagerState belongs to Accompanist's experimental pager API, hence the opt-in.
     */
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    public fun renderBanner(index: Int, count: Int, pagerState: PagerState) {
        JuniorIndicator(index, count, pagerState)
    }
}
