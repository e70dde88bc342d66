/*
 * Shows a card whose container is given a rounded, shadowed background once inflation from XML has
 * finished.
 */
package com.rendavel.home.junior.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.rendavel.home.R
import me.jessyan.autosize.utils.AutoSizeUtils

class InteractivePictureBookCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private lateinit var layoutCardContainer: ConstraintLayout
    private lateinit var titleView: TextView

    init {
        // Inflating with this as root attaches the layout directly, so the lookups in
        // onFinishInflate search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.view_interactive_picture_book_card, this)
    }

    /**
     * Android calls this only at the end of XML inflation, so a card built purely in code never
     * looks up its views or gets its shadow.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        layoutCardContainer = findViewById<ConstraintLayout>(R.id.layout_card_container)!!
        titleView = findViewById<TextView>(R.id.tv_title)!!
        ShadowDrawable.Builder(layoutCardContainer)
            .setColor(ResourcesUtils.getColor(context, R.color.card_background))
            .setShadowColor(ResourcesUtils.getColor(context, R.color.card_shadow))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 20f))
            .apply()
    }
}
