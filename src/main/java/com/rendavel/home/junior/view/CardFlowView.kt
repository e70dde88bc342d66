/*
 * Renders up to five flow steps into fixed text, dot and line views from the
 * view_trial_card_cardflow layout, marking each step active or inactive. setCardFlows finds the
 * last step flagged isshowstyle and picks a state for every step. bindCardFlow then applies the
 * text, colour and drawables to one slot.
 */
package com.rendavel.home.junior.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import com.rendavel.home.R
import com.rendavel.home.databinding.ViewTrialCardCardflowBinding
import com.rendavel.home.junior.model.CardFlows

/**
 * 新首页头部卡片课程流
 * 1. imageview全为展示用,不能设置点击事件
 */
class CardFlowView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr, 0) {

    /**
     * Two-argument constructor for XML inflation, which passes a default style attribute of zero.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        inflateBinding()
    }

    private lateinit var binding: ViewTrialCardCardflowBinding

    private fun inflateBinding() {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_trial_card_cardflow,
            this,
            true
        )
    }

    /**
     * The first slot passes no line image, so imageView1 is null there and only the text and dot
     * are styled.
     */
    private fun bindCardFlow(
        it: CardFlows,
        textView: TextView,
        imageView: ImageView,
        imageView1: ImageView?,
        enable: Boolean
    ) {
        textView.text = it.flowdesc
        textView.setTextColor(ResourcesUtils.getColor(context, if (enable) R.color.card_flow_text_active else R.color.card_flow_text_inactive))
        imageView.setImageResource(if (enable) R.drawable.card_flow_point_active else R.drawable.card_flow_point_inactive)
        imageView1?.let { imager ->
            imager.setImageResource(if (enable) R.drawable.card_flow_line_active else R.drawable.card_flow_line_inactive)
        }
    }

    fun setCardFlows(cardFlows: ArrayList<CardFlows>?) {
        // index of the last flow marked as shown; every flow up to it is highlighted
        var targetPosition = -1
        // Walks the list backwards. After previous() returns an element, nextIndex() is that
        // element's own index. For flags false, true, false, false the match is at index 1, so
        // targetPosition becomes 1. A null cardFlows skips both loops and leaves every slot
        // unchanged.
        run breaking@{
            cardFlows?.listIterator(cardFlows.size)?.run {
                while (this.hasPrevious()) {
                    if (this.previous().isshowstyle) {
                        targetPosition = this.nextIndex()
                        return@breaking
                    }
                }
            }
        }

        cardFlows?.forEachIndexed loop@{ index, it ->
            if (index > 5) {
                return@loop
            }

            // With targetPosition 1, indexes 0 and 1 are active and the rest are inactive. If no
            // step is flagged, targetPosition stays -1 and every step is inactive.
            var enable = it.isshowstyle || index <= targetPosition

            when (index) {
                0 -> {
                    bindCardFlow(it, binding.textFirst, binding.imageFirst, null, enable)
                }
                1 -> {
                    bindCardFlow(it, binding.textSecond, binding.imageSecond, binding.lineSecond, enable)
                }
                2 -> {
                    bindCardFlow(it, binding.textThird, binding.imageThird, binding.lineThird, enable)
                }
                3 -> {
                    bindCardFlow(it, binding.textFourth, binding.imageFourth, binding.lineFourth, enable)
                }
                4 -> {
                    bindCardFlow(it, binding.textFifth, binding.imageFifth, binding.lineFifth, enable)
                }
            }
        }
    }
}
