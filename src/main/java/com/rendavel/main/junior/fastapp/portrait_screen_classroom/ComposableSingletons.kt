/*
 * Holds Compose UI lambdas as properties of a single object, so lazy lists and pagers can reuse
 * the same instances. The two LazyItemScope lambdas fit a lazy list's item slot. The indicator
 * lambda passes size, index and PagerState straight to JuniorIndicator.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rendavel.main.junior.R
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator

/**
 * As an object, each lambda is created once and shared by every caller.
 */
object ComposableSingletons {
    // Vertical gap used as a list item
    val itemSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(10.dp))
    }

    // Header item with the service title
    val serviceHeader: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top gap of 36dp separates the title from whatever precedes the header item.
            Spacer(Modifier.height(36.dp))
            // The 15dp start padding widens the centred box on one side only, so the text sits
            // about 7.5dp right of true centre.
            Text(
                text = "星海服务",
                modifier = Modifier.padding(start = 15.dp),
                color = colorResource(R.color.title_text),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // The header's height is 36dp plus the text line plus this 20dp.
            Spacer(Modifier.height(20.dp))
        }
    }

    // Page indicator for the banner pager
    val bannerIndicator: @Composable (Int, Int, PagerState) -> Unit = { size: Int, index: Int, pagerState: PagerState ->
        JuniorIndicator(size, index, pagerState)
    }
}
