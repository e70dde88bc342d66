/*
 * Wraps the shared Banner composable, passing size, corner radius and the click handler straight
 * through, and supplies the page indicator. The indicator lambda gets a page index, the page count
 * and the pager state. The current page gets a 7 dp filled circle in the select colour, and every
 * other index is handed to the caller's lambda.
 */
package com.obvalia.compose.widget.banner

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.obvalia.baselogic.banner.Banner
import com.obvalia.log.Param

/**
 * A rounded banner of [banners], w by h: the page shown has a dot in [indicate_select_color], the
 * other pages are drawn by [indicate_unselect_color]; a tap hands the banner's route to [onItemClick].
 */
@Composable
fun ComposeBanner(
    modifier: Modifier = Modifier,
    context: Context?,
    banners: ArrayList<Banner>,
    cornerRadius: Dp,
    h: Dp,
    w: Dp,
    indicate_select_color: Color,
    indicate_unselect_color: @Composable (Int, Int, PagerState) -> Unit,
    onItemClick: (String, Param) -> Unit
) {
    Banner(
        modifier = modifier,
        context = context,
        banners = banners,
        width = w,
        height = h,
        cornerRadius = cornerRadius,
        indicatorItem = { index, count, state ->
            if (state.currentPage == index) {
                // Clipping before background makes the filled area round.
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(indicate_select_color)
                        .size(7.dp)
                )
                // The 4 dp gap follows only the selected dot and is skipped after the last page;
                // for example, count 3 and index 2 adds none. Gaps after unselected dots are up to
                // the caller's lambda.
                if (index != count - 1) {
                    Spacer(Modifier.height(0.dp).width(4.dp))
                }
            } else {
                // The caller draws the dot, and any spacing, for each page that is not shown.
                indicate_unselect_color(index, count, state)
            }
        },
        onRouteClick = onItemClick
    )
}
