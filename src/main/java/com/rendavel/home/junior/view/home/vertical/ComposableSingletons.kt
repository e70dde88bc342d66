/*
 * Keeps one composable lambda that forwards a dot count, current page and pager state, unchanged
 * and in that order, to JuniorIndicator.
 */
package com.rendavel.home.junior.view.home.vertical

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator

object ComposableSingletons {
    /**
     * As a Kotlin object, this initializes the lambda once and reuses that same instance
     * everywhere it is referenced.
     */
    object JuniorHomePhoneViewKt {
        // Indicator content shown with the home banner pager
        val bannerLambda: @Composable (dotCount: Int, currentPage: Int, pagerState: PagerState) -> Unit = { dotCount, currentPage, pagerState ->
            JuniorIndicator(dotCount, currentPage, pagerState)
        }
    }
}
