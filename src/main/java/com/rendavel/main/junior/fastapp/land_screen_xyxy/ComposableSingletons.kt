/*
 * Holds one stored composable lambda that draws a JuniorIndicator from a page count, selected
 * index and PagerState, so the same lambda instance is kept in this singleton object.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator

object ComposableSingletons {

    object LandAppScreenKt {
        /**
         * The last two parameters are the Composer and the change flags that the Compose runtime
         * passes to composable functions.
         */
        val bannerLambda: Function5<Int, Int, PagerState, Composer, Int, Any?> =
            composableLambdaInstance(-680719183, false, @Composable { count: Int, selected: Int, state: PagerState ->
                JuniorIndicator(count, selected, state)
                Unit
            })
    }
}
