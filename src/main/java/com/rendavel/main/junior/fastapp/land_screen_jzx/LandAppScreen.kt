package com.rendavel.main.junior.fastapp.land_screen_jzx

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator

/**
 * Stored once as a composable lambda; the parameters pass straight through to JuniorIndicator in
 * the same order.
 */
internal val bannerLambda: @Composable (Int, Int, PagerState) -> Unit =
    { index: Int, count: Int, pagerState: PagerState ->
        JuniorIndicator(
            index = index,
            count = count,
            pagerState = pagerState
        )
    }
