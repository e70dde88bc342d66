package com.obvalia.compose.widget

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The navigation bar that handles its own back button: when backEnable is set, a tap on it
 * finishes the activity that shows the bar. showShadow draws a small shadow under the bar.
 */
@Composable
fun NavigationBarAuto(
    title: String,
    modifier: Modifier = Modifier,
    titleColor: Color = Color.Black,
    backEnable: Boolean = true,
    textSize: TextUnit = 18.sp,
    textWeight: FontWeight? = null,
    showShadow: Boolean = true,
    backgroundColor: Color = Color.White
) {
    val context = LocalContext.current
    NavigationBar(
        modifier = if (showShadow) modifier.shadow(2.dp) else modifier,
        title = title,
        titleColor = titleColor,
        titleFontSize = textSize,
        fontWeight = textWeight,
        showBackIcon = backEnable,
        backgroundColor = backgroundColor,
        onBackClick = { (context as? Activity)?.finish() }
    )
}
