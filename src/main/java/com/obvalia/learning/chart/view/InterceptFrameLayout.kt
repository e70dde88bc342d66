/*
 * A FrameLayout that claims every touch for itself: onInterceptTouchEvent always returns true, so
 * its children never receive touch events. The two shorter constructors chain into the
 * four-argument one, which stores the context.
 */
package com.obvalia.learning.chart.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class InterceptFrameLayout : FrameLayout {
    var mContext: Context

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        mContext: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(mContext, attrs, defStyleAttr, defStyleRes) {
        this.mContext = mContext
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
