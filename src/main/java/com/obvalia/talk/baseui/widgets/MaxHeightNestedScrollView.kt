/*
 * Nested scroll view whose height can be capped by an XML dimension or by maxHeight; the cap
 * applies during measuring.
 */
package com.obvalia.talk.baseui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.obvalia.talk.baselogic.R

class MaxHeightNestedScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null)
    : NestedScrollView(context, attrs) {

    var maxHeight = -1

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.r1)
            // A missing attribute reads as 0, which means no cap, as the default of -1 does.
            this.maxHeight = ta.getDimensionPixelSize(R.styleable.r1_s1, 0)
            ta.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Caps the height when the parent leaves it unspecified or offers more than maxHeight.
        // With maxHeight 300, an EXACTLY 500 spec becomes AT_MOST 300, while AT_MOST 200 passes
        // through unchanged.
        val capped = maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ||
                MeasureSpec.getSize(heightMeasureSpec) > maxHeight)
        super.onMeasure(widthMeasureSpec,
                if (capped) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec)
    }
}
