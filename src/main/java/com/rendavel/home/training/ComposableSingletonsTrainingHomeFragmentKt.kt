/*
 * Holds two composable lambdas as fields of a singleton object, so every caller gets the same
 * instance: a banner page indicator and a gap between lazy list items.
 */
package com.rendavel.home.training

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.google.accompanist.pager.PagerState
import com.rendavel.home.R
import com.obvalia.compose.widget.banner.JuniorIndicator

/**
 * 定义一些框架用到的Lambda
 */
object ComposableSingletonsTrainingHomeFragmentKt {
    /**
     * Passes index, item count and pager state straight to JuniorIndicator in the same order.
     */
    val bannerLambda: @Composable (index: Int, dataSize: Int, pagerState: PagerState) -> Unit =
        { index, dataSize, pagerState ->
            JuniorIndicator(index, dataSize, pagerState)
        }

    /**
     * Declared on LazyItemScope so a lazy list can use it as an item; its height comes from the
     * training_item_spacing dimension resource.
     */
    val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.training_item_spacing)))
    }
}
