/*
 * Provides a composable that draws a page indicator by handing the page count, selected page and
 * pager state to JuniorIndicator.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator

/**
 * The arguments pass through unchanged and in the same order, so any checks on page ranges are
 * left to JuniorIndicator.
 */
val bannerContent: @Composable
        (pageCount: Int, selectedPage: Int, pagerState: PagerState) -> Unit =
            { pageCount, selectedPage, pagerState ->
                JuniorIndicator(pageCount, selectedPage, pagerState)
            }
