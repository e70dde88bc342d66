/*
 * Compose and resource helpers that turn a dimension resource into a text size and look up a view
 * ID by index.
 */
package com.obvalia.compose.extension

import androidx.annotation.DimenRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.obvalia.compose.R

/**
 * 获取字体大小
 */
@Composable
fun fontSizeResource(@DimenRes id: Int): TextUnit {
    val context = LocalContext.current
    val density = LocalDensity.current
    // getDimension returns pixels, and dividing by density gives the dp figure, which is then used
    // as sp; for example, 24px at density 2 becomes 12.sp.
    return context.resources.getDimension(id).div(density.density).sp
}

fun idForIndex(index: Int = 0): Int {
    // Index 9 maps to idRes2, and any index outside 0..9 falls back to idRes1.
    return when (index) {
        0 -> R.id.idRes1
        1 -> R.id.idRes3
        2 -> R.id.idRes4
        3 -> R.id.idRes5
        4 -> R.id.idRes6
        5 -> R.id.idRes7
        6 -> R.id.idRes8
        7 -> R.id.idRes9
        8 -> R.id.idRes10
        9 -> R.id.idRes2
        else -> R.id.idRes1
    }
}
