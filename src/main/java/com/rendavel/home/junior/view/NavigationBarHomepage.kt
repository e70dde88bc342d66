/*
 * Frame layout that looks up its award, course, medal and animation children by id when XML
 * inflation ends, and lets one listener handle taps on both the medal and award icons.
 */
package com.rendavel.home.junior.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.rendavel.home.R

class NavigationBarHomepage : FrameLayout {
    private lateinit var awardIcon: ImageView
    private lateinit var container: FrameLayout
    private lateinit var courseIcon: ImageView
    private lateinit var awardAnimation: LottieAnimationView
    private lateinit var medalIcon: ImageView

    protected constructor() : super(null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The lateinit fields stay unset until this runs, so reading them before inflation completes
     * throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        awardIcon = findViewById(R.id.iv_award)
        container = findViewById(R.id.fl_container)
        courseIcon = findViewById(R.id.iv_course)
        awardAnimation = findViewById(R.id.lottie_award)
        medalIcon = findViewById(R.id.iv_medal)
    }

    /**
     * Looks both views up by id rather than reading the fields, and a later call replaces both
     * listeners.
     */
    fun setMedalClick(clickListener: OnClickListener) {
        findViewById<View>(R.id.iv_medal).setOnClickListener(clickListener)
        findViewById<View>(R.id.iv_award).setOnClickListener(clickListener)
    }
}
