/*
 * Shows a rounded, shadowed notice bar whose flipper cycles through one marquee line per Poster,
 * with optional tinted icons on each side. Styled attributes are read in init. onFinishInflate
 * then applies the icons, shadow and icon margins, and Android calls it only when the view is
 * inflated from XML. setData rebuilds the lines from a poster list and decides whether to
 * auto-flip. Tapping a line opens that poster's route through RouterConstants.
 */
package com.obvalia.baselogic.widgets

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable

import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baselogic.databinding.ViewImportantNoticeBinding
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.utils.extension.setPaddingRight

class ImportantNoticeView @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Inflates the layout and attaches it to this FrameLayout; the cast expects the generated
     * binding for view_important_notice.
     */
    private val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context),
            R.layout.view_important_notice, this, true
    ) as ViewImportantNoticeBinding

    private val defaultTextColor = ResourcesUtils.getColor2(context, R.color.c)
    private val defaultTextSize = 13

    /**
     * The size is read as a plain integer and later applied in sp, so an attribute value of 13
     * gives 13sp text.
     */
    private var textSize = 13
    private var textColor = defaultTextColor
    private var leftIconResId = 0
    private var rightIconResId = 0

    init {
        // Each attribute falls back to its default when absent; icon ids fall back to 0, which
        // later means no icon.
        val array = context.obtainStyledAttributes(attrs, R.styleable.F0)
        textSize = array.getInt(R.styleable.F0_J0, defaultTextSize)
        textColor = array.getColor(R.styleable.F0_I0, defaultTextColor)
        leftIconResId = array.getResourceId(R.styleable.F0_G0, 0)
        rightIconResId = array.getResourceId(R.styleable.F0_H0, 0)
        array.recycle()
    }

    private fun createTextView(title: String?, route: String?): TextView {
        val tv = ScrollingTextView(context).apply {
            gravity = android.view.Gravity.CENTER_VERTICAL
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.MARQUEE
            // -1 repeats the marquee forever; with single-line horizontal scrolling and
            // ScrollingTextView always reporting focus, long titles keep scrolling.
            marqueeRepeatLimit = -1
            setHorizontallyScrolling(true)
            setPaddingRight(ResourcesUtils.getDimension2(context, R.dimen.d).toInt())
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            text = title

            // Each line captures its own route, so a tap opens the poster that line was built
            // from.
            setOnClickListener {
                onTextClicked(route, this, it)
            }
        }
        return tv
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        if (leftIconResId != 0) {
            // mutate gives this view its own drawable state, so the tint does not carry over to
            // other users of the same resource.
            val left = ResourcesUtils.getDrawable(context, leftIconResId).mutate()
            left.setTint(textColor)
            binding.firstImage.setImageDrawable(left)
        }


        if (rightIconResId != 0) {
            val right = ResourcesUtils.getDrawable(context, rightIconResId).mutate()
            right.setTint(textColor)
            binding.secondImage.setImageDrawable(right)
        }

        // An id of 0 means the attribute was not set, so the icon is hidden and takes no space.
        binding.firstImage.visibility = if (leftIconResId == 0) GONE else VISIBLE
        binding.secondImage.visibility = if (rightIconResId == 0) GONE else VISIBLE

        val imageViewMargin = ResourcesUtils.getDimension2(context, R.dimen.i).toInt()
        ShadowDrawable.Builder(binding.root)
                .setColor(ResourcesUtils.getColor2(context, R.color.r))
                .setShadowDx(0)
                .setShadowDy(ResourcesUtils.getDimension2(context, R.dimen.l).toInt())
                .setShadowColor(ResourcesUtils.getColor2(context, R.color.h))
                .setShadowRadius(imageViewMargin)
                .setCornerRadius(ResourcesUtils.getDimension2(context, R.dimen.m).toInt())
                .apply()

        // The icon inset is the shadow radius plus dimen k, so both icons move inward by at least
        // the distance the shadow spreads.
        val margin = imageViewMargin + ResourcesUtils.getDimension2(context, R.dimen.k).toInt()

        val leftLayoutParams = binding.firstImage.layoutParams
        // Only MarginLayoutParams carry margins; other params are left unchanged.
        if (leftLayoutParams != null && leftLayoutParams is ViewGroup.MarginLayoutParams) {
            leftLayoutParams.marginStart = margin
        }

        val rightLayoutParams = binding.secondImage.layoutParams
        if (rightLayoutParams != null && rightLayoutParams is ViewGroup.MarginLayoutParams) {
            rightLayoutParams.marginEnd = margin
        }
    }

    fun setData(posters: ArrayList<Poster>) {
        // An empty list hides the whole bar and leaves the previous lines in the flipper
        // untouched.
        if (posters.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE

        // Old lines are removed first so repeated calls do not stack duplicates.
        binding.noticeFlipper.removeAllViews()
        posters.forEach {
            binding.noticeFlipper.addView(createTextView(it.title, it.route))
        }

        binding.noticeFlipper.setInAnimation(context, R.anim.b)
        binding.noticeFlipper.setOutAnimation(context, R.anim.c)
        // Each line stays for 5000 ms before the next one animates in.
        binding.noticeFlipper.flipInterval = 5000
        // A single line never flips; stopFlipping also halts flipping left over from an earlier,
        // longer list.
        if (posters.size > 1) {
            binding.noticeFlipper.startFlipping()
        } else {
            binding.noticeFlipper.stopFlipping()
        }
    }

    companion object {
        private fun onTextClicked(route: String?, tv: ScrollingTextView, v: View) {
            // A null route makes the tap do nothing; a context that is not an Activity is passed
            // on as null.
            route?.let {
                RouterConstants.openRoute(tv.context as? Activity, route)
            }
        }
    }
}
