/*
 * Holds two stored composable lambdas, so callers reuse the same instances: one is a lazy-list
 * item that draws a 10 dp gap, the other draws a pager indicator.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator

object ComposableSingletonsPortraitAppScreenKt{
    val `item` : @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.size(10.dp))
        }
  
    /**
     * The count, index and pager state pass unchanged to JuniorIndicator.
     */
    val `banner` : @Composable (Int, Int, PagerState) -> Unit = { count: Int, index: Int, pagerState: PagerState ->
            JuniorIndicator(count = count, index = index, pagerState = pagerState)
        }
  
}
