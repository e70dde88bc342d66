/*
 * A TextView that always reports itself focused and passes on only focus gains, never losses. This
 * lets a marquee ellipsize keep scrolling even while another view or window holds focus.
 */
package com.obvalia.baselogic.widgets

import android.content.Context
import android.graphics.Rect

import androidx.appcompat.widget.AppCompatTextView

/**
 * 让文本在一行滚动
 */
class ScrollingTextView(context: Context) : AppCompatTextView(context) {

    override fun isFocused(): Boolean {
        return true
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (focused) {
            super.onFocusChanged(true, direction, previouslyFocusedRect)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(true)
        }
    }
}
