/*
 * Holds a ready-made composable lambda that draws a centered row pairing a picture-book icon with
 * the reading-login title. Its image, text and color all come from resources, so the lambda takes
 * no parameters and can be handed anywhere a content slot is expected.
 */
package com.obvalia.junior_login.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.junior_login.R

/**
 * Kept as a top-level value so callers share one lambda instance instead of building a new one at
 * each use.
 */
val readingLoginLambda: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed 32 by 21 dp box with Fit scaling keeps the icon's aspect ratio; alpha 1
            // and no color filter draw it unchanged.
            Image(
                painter = painterResource(id = R.mipmap.ic_picture_book),
                contentDescription = "绘本图标",
                modifier = Modifier.size(32.dp, 21.dp),
                alignment = Alignment.Companion.Center,
                contentScale = ContentScale.Companion.Fit,
                alpha = 1f,
                colorFilter = null
            )
            // The 8 dp start padding separates the title from the icon, and resource lookups let
            // the text and color follow the active configuration.
            Text(
                text = stringResource(id = R.string.reading_login_title),
                modifier = Modifier.padding(start = 8.dp),
                color = colorResource(id = R.color.reading_login_title),
                fontSize = 16.sp
            )
        }
    }
}
