/*
 * Supplies the page content for an accompanist pager, drawing each page as one full-screen,
 * cropped image.
 */
package com.rendavel.main.junior

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.google.accompanist.pager.PagerScope

/**
 * The page index selects the drawable, and Crop scales the image to cover the whole page, trimming
 * any overflow rather than leaving bars.
 */
val guidePageLambda: @Composable PagerScope.(page: Int) -> Unit = { page ->
    Image(
        painter = painterResource(
            id = if (page == 1) R.drawable.c else R.drawable.c,
        ),
        contentDescription = "guide page",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )
}
