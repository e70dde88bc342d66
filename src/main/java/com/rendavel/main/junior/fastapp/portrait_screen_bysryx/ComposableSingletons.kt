/*
 * Defines shared composable lambdas: square spacers for lazy list items and a banner indicator
 * that passes the index, page count and pager state straight through.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator

/**
 * size sets both width and height, so the gap is 5 dp along either scroll axis.
 */
internal val spacer5Item: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.size(5.dp))
}

/**
 * Same square gap, at 15 dp.
 */
internal val spacer15Item: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.size(15.dp))
}

// Page indicator drawn under the banner pager
internal val bannerIndicator: @Composable (Int, Int, PagerState) -> Unit = { index, pageCount, pagerState ->
    JuniorIndicator(index, pageCount, pagerState)
}
