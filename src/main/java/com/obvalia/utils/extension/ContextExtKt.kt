/*
 * Context helpers that give the screen width and height in pixels from the current display
 * metrics, and build a TextView styled through applyTextStyle before the given layout params are
 * attached.
 */
@file:JvmName("ContextExtKt")

package com.obvalia.utils.extension

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

fun Context.getScreenHeight(): Int {
    return resources.displayMetrics.heightPixels
}

fun Context.getScreenWidth(): Int {
    return resources.displayMetrics.widthPixels
}

fun Context.createTextView(
    textSizeSp: Int,
    colorRes: Int,
    bold: Boolean,
    gravity: Int,
    layoutParams: ViewGroup.LayoutParams
): TextView {
    return TextView(this).applyTextStyle(textSizeSp, colorRes, bold, gravity).apply {
        this.layoutParams = layoutParams
    }
}
