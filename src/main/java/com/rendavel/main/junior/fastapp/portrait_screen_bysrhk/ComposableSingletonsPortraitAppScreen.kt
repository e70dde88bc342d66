/*
 * Holds reusable Compose content for a portrait screen's lazy list and banner: fixed-height
 * spacers, a banner page indicator and a section title header. Each piece is a lambda stored in a
 * val, so callers get the same instance every time.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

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

object ComposableSingletonsPortraitAppScreen {

    /**
     * Typed with a LazyItemScope receiver so it can be passed directly where a lazy list expects
     * item content.
     */
    val spacer20Item:@Composable LazyItemScope.()->Unit = {
        Spacer(modifier = Modifier.height(20.dp))
    }

    val spacer15Item:@Composable LazyItemScope.()->Unit = {
        Spacer(modifier = Modifier.height(15.dp))
    }

    /**
     * Has no LazyItemScope receiver; it passes the current index, the page count and the pager
     * state through unchanged as index, count and pagerState.
     */
    val bannerIndicatorItem:@Composable (Int, Int, com.google.accompanist.pager.PagerState)->Unit =
        { index, length, state ->
            com.obvalia.compose.widget.banner.JuniorIndicator(
                index = index,
                count = length,
                pagerState = state
            )
        }

    val serviceTitleItem:@Composable LazyItemScope.()->Unit = {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The top and bottom gaps add up to 56dp, so the header is 56dp plus the text's own
            // height.
            Spacer(modifier = Modifier.height(36.dp))
            // Indented 15dp from the start edge, with the color read from app resources.
            Text(
                text = "晨星服务", modifier = Modifier.padding(start = 15.dp),
                color = colorResource(
                    id = R.color.title_text_color
                ), fontSize = 20.sp, fontWeight = FontWeight.Normal, textAlign = TextAlign.Start
            )
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
