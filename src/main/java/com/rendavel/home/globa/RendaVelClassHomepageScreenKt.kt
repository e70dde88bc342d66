/*
 * Renders a homepage with a full-width list of placeholder items under a navigation bar whose
 * title color and background opacity follow the list's scroll position. One lazy list state drives
 * the list and yields two derived values: the first visible item index and its pixel offset. These
 * are compared against a 48dp threshold converted to pixels. While the first item is showing and
 * scrolled no more than that threshold, the bar uses the top title color and a partly transparent
 * white background. Past it, the bar switches to the scrolled color and opaque white.
 */
package com.rendavel.home.globa

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

import com.rendavel.home.R
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBar

import me.jessyan.autosize.utils.AutoSizeUtils

@Composable
fun RendaVelClassHomepageScreen(context: Context) {

    GlobalTheme {

        // derivedStateOf makes readers recompose only when the index or offset value actually
        // changes, not on every scroll frame.
        val scrollState = rememberLazyListState()
        //滚动差值
        val scrollOffset by remember { derivedStateOf { scrollState.firstVisibleItemScrollOffset } }
        //滚动index
        val firstVisibleIndex by remember { derivedStateOf { scrollState.firstVisibleItemIndex } }
        //变色高度
        val maxDp = 48f
        // Converted to pixels because the scroll offset is measured in pixels.
        val maxDpPx = AutoSizeUtils.dp2px(context, maxDp)

        // The navigation bar is declared after the list, so it draws on top of it.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (listRef) = createRefs()

            LazyColumn(
                Modifier
                    .constrainAs(listRef) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    }
                    .fillMaxWidth(),
                state = scrollState,
                content = {
                    item { }
                    items(50) { }
                }

            )
            //导航栏
            NavigationBar(
                title = stringResource(id = R.string.homepage_title),
                titleColor = colorResource(
                    id = if (firstVisibleIndex <= 0 && scrollOffset <= maxDpPx) {
                        R.color.homepage_title_top
                    } else {
                        R.color.homepage_title_scrolled
                    }
                ),
                showBackIcon = false,
                // White background fading in while scrolling through the first maxDpPx pixels
                backgroundColor = Color(
                    red = Color.White.red,
                    green = Color.White.green,
                    blue = Color.White.blue,
                    alpha = if (firstVisibleIndex <= 0 && scrollOffset <= maxDpPx) {
                        // Alpha grows linearly with the offset; for example, an offset of 72 px
                        // against a threshold of 144 px gives 0.5, and an offset of 0 gives a
                        // fully transparent background.
                        scrollOffset.toFloat().div(maxDpPx)
                    } else {
                        1f
                    }
                )
            )
        }
    }
}
