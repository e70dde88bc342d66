/*
 * A GradientDrawable running left to right with corners of the given pixel radius. It starts as a
 * solid color because both ends use the same color, and setGradientColors changes both ends later.
 */
package com.obvalia.baselogic.widgets

import android.graphics.drawable.GradientDrawable

import androidx.annotation.ColorInt
import androidx.annotation.Px

open class MGradientDrawable(@ColorInt color: Int, @Px radius: Int) : GradientDrawable() {
    private var colors = intArrayOf(0, 0)

    init {
        orientation = Orientation.LEFT_RIGHT
        setGradientColors(color, color)
        cornerRadius = radius.toFloat()
    }

    fun setGradientColors(@ColorInt startColor: Int, @ColorInt endColor: Int) {
        colors.apply {
            set(0, startColor)
            set(1, endColor)
        }.also {
            colors = it
        }
        setColors(colors)
    }
}
