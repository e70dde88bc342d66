/*
 * Draws a full-width, pill-shaped button: a rounded Surface fills in the background color, a Box
 * inside centers the title text, and taps go to an optional callback.
 */
package com.obvalia.compose.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.obvalia.compose.R

@Composable
fun RoundedButton(
    title: String,
    modifier: Modifier = Modifier.height(44.dp),
    backgroundColor: Color = colorResource(id = R.color.button_background),
    contentColor: Color = Color.White,
    fontSize: TextUnit = TextUnit.Unspecified,
    onClick: (() -> Unit)? = null
) {
    // The width and click modifiers are chained after the caller's modifier, so passing any
    // modifier drops the default 44.dp height. With that default height, the 44.dp corner radius
    // is more than half the height, so the ends are fully round.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                // A null onClick still leaves the surface clickable, but a tap does nothing.
                onClick?.invoke()
            },
        shape = RoundedCornerShape(44.dp),
        color = backgroundColor
    ) {
        // Filling the Surface lets Center alignment center the text both vertically and
        // horizontally.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            androidx.compose.material.Text(
                text = title,
                color = contentColor,
                fontSize = fontSize,
                textAlign = TextAlign.Center
            )
        }
    }
}
