/*
 * Lays out a row of titled tabs above a horizontal pager, and both are driven by one PagerState.
 * Tapping a tab launches an animated scroll of the pager. Swiping the pager changes currentPage,
 * which recomposes the selected tab, the indicator position and the title colours. The number of
 * titles sets the page count, and the caller's content lambda draws each page from its index.
 */
package com.obvalia.compose.widget.pageindicator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerScope
import com.google.accompanist.pager.rememberPagerState

import com.obvalia.compose.R

import kotlinx.coroutines.launch

@ExperimentalPagerApi
@Composable
fun PageIndicator(
    modifier: Modifier = Modifier,
    titles: List<String>,
    indicatorModifier: Modifier = Modifier,
    textSize: TextUnit = 20.sp,
    selectedColor: Color = colorResource(R.color.tab_selected),
    unselectedColor: Color = colorResource(R.color.tab_unselected),
    backgroundColor: Color = colorResource(R.color.tab_background),
    indicatorColor: Color = colorResource(R.color.tab_selected),
    indicatorHeight: Dp = dimensionResource(R.dimen.indicator_height),
    indicatorWidth: Dp = dimensionResource(R.dimen.indicator_width),
    divider: (@Composable () -> Unit)? = null,
    content: @Composable PagerScope.(index: Int) -> Unit
) {
    // The tab row and the pager read this one remembered state, which keeps them in step across
    // recompositions.
    val pagerState = rememberPagerState()
    // animateScrollToPage is a suspend function and onClick is not, so clicks launch into this
    // scope, which is tied to this composition.
    val scope = rememberCoroutineScope()
    Column(modifier = modifier) {
        // Passing divider = {} turns off the TabRow's own divider, so only the optional caller
        // divider below the row is drawn.
        TabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = indicatorModifier,
            backgroundColor = backgroundColor,
            contentColor = indicatorColor,
            indicator = { tabPositions ->
                Box(
                    Modifier
                        .tabIndicatorOffset(tabPositions[pagerState.currentPage])
                        .wrapContentWidth()
                        .height(indicatorHeight), Alignment.Center
                ) {
                    // The outer Box spans the whole tab and centres its content. This inner bar
                    // keeps indicatorWidth, so the indicator is a short centred bar rather than
                    // the full tab width.
                    Box(
                        modifier = Modifier
                            .width(indicatorWidth)
                            .height(indicatorHeight)
                            .background(indicatorColor)
                    )
                }
            },
            divider = {},
            tabs = {
                titles.forEachIndexed { index, title ->
                    val selected = pagerState.currentPage == index
                    // Each tab remembers its own interaction source, so no tab shows a press
                    // indication.
                    Tab(
                        selected = selected,
                        onClick = {
                            scope.launch {
                                // When the pager is on page 0 and tab 2 is tapped, the pager
                                // scrolls across page 1. The title colours and the indicator
                                // follow currentPage as it changes.
                                pagerState.animateScrollToPage(index)
                            }
                        },
                        modifier = Modifier.height(dimensionResource(R.dimen.tab_height)),
                        text = {
                            Text(
                                text = title,
                                color = if (pagerState.currentPage == index) selectedColor else unselectedColor,
                                fontSize = textSize
                            )
                        },
                        interactionSource = remember { PageIndicatorInteractionSource() }
                    )
                }
            }
        )
        // This is drawn between the tab row and the pager, and it is skipped when null.
        divider?.invoke()
        // The pager gets one page per title. It passes its PagerScope as receiver and the page
        // index as the argument.
        HorizontalPager(
            count = titles.size, state = pagerState, modifier = Modifier.fillMaxSize()
        ) { content(this@HorizontalPager, it) }
    }
}
