package com.rendavel.main.junior.fastapp.land_screen_xyhk

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator

/**
 * Shared lambda that forwards its three arguments unchanged, in order, to JuniorIndicator.
 */
internal val bannerLambda: @Composable (Int, Int, PagerState) -> Unit = { pot, count, pagerState ->
    JuniorIndicator(pot, count, pagerState)
}
