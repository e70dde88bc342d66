/*
 * Draws a header strip of page titles. A single title is shown as plain centred text, while two or
 * more become a white tab row with a thin animated underline, and tab clicks are reported through
 * onSelected. The strip is pushed down by the status bar height when statusBarPadding is true. The
 * selected page lives in local remembered state rather than coming from a parameter, so the caller
 * learns of changes only through the callback.
 */
package com.obvalia.compose.widget

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.compose.utils.statusBarHeight

@Composable
fun PagerIndicator(
    titles: Array<String>,
    selectedColor: Color,
    unselectedColor: Color,
    indicatorColor: Color,
    multiPagerPaddingHorizontal: Dp = 0.dp,
    statusBarPadding: Boolean = true,
    onSelected: ((page: Int) -> Unit)? = null
) {
    // statusBarHeight is converted to dp for the top inset, and the inset is zero when
    // statusBarPadding is false.
    val verticalPadding = if (statusBarPadding) statusBarHeight.dp else 0.dp
    // The horizontal padding also depends on statusBarPadding: with statusBarPadding false,
    // multiPagerPaddingHorizontal is ignored and both sides get 0.dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = if (statusBarPadding) multiPagerPaddingHorizontal else 0.dp,
                top = verticalPadding,
                end = if (statusBarPadding) multiPagerPaddingHorizontal else 0.dp,
                bottom = 0.dp
            )
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            contentAlignment = Alignment.Center
        ) {
            // An empty titles array matches neither branch, so only the empty 48dp-high box is
            // drawn.
            if (titles.size == 1) {
                Text(
                    text = titles.first(),
                    color = unselectedColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal
                )
            } else if (titles.size >= 2) {
                // Starts at page 0 on first composition and survives recomposition; onSelected is
                // not called for this initial page.
                var selectPage by remember { mutableStateOf(0) }
                // Fixed indicator width of 64dp; the with block only yields the constant.
                val s = with(TabRowDefaults) { 64.dp }
                // The background is fixed to white whatever colors are passed in, and the default
                // divider is replaced by an empty lambda so no line is drawn under the row.
                TabRow(
                    selectedTabIndex = selectPage,
                    backgroundColor = Color.White,
                    indicator = {
                        // Animated offset centering the indicator under the first tab
                        val indicatorOffset by animateDpAsState(
                            targetValue = it.first().left + (it.first().width / 2 - s / 2),
                            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing)
                        )
                        TabRowDefaults.Indicator(
                            modifier = with(TabRowDefaults) {
                                // As a worked example of the offset above, a first tab at left 0dp
                                // that is 120dp wide gives 0 + (60 - 32) = 28dp. The chain then
                                // fixes the bar at width s and applies tabIndicatorOffset with the
                                // tab position at the remembered selectPage.
                                Modifier
                                    .fillMaxWidth()
                                    .wrapContentSize(align = Alignment.CenterStart, unbounded = false)
                                    .offset(
                                        x = indicatorOffset
                                    )
                                    .width(s)
                                    .tabIndicatorOffset(it[selectPage])
                            },
                            height = 1.dp,
                            color = indicatorColor
                        )
                    },
                    divider = {},
                ) {
                    // One tab per title in array order, so the index passed to onSelected matches
                    // the title's position. Clicking the already selected tab still sets the state
                    // and invokes onSelected again.
                    titles.forEachIndexed { index, title ->
                        Tab(
                            selected = selectPage == index,
                            onClick = {
                                selectPage = index
                                onSelected?.invoke(selectPage)
                            },
                            text = {
                                Text(
                                    text = title,
                                    color = if (selectPage == index) selectedColor else unselectedColor,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}
