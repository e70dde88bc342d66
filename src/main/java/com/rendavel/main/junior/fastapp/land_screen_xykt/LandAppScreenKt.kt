/*
 * Supplies a shared composable lambda that draws a pager indicator by passing the page index, page
 * count and pager state to JuniorIndicator.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator

@ExperimentalPagerApi
object LandAppScreenKt {
    /**
     * Held on an object, so every caller shares this single lambda instance.
     */
    val bannerLambda: @Composable (Int, Int, PagerState) -> Unit =
        { realPage, pageCount, pagerState ->
            JuniorIndicator(realPage, pageCount, pagerState)
        }
}
