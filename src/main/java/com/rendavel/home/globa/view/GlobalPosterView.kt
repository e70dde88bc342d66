package com.rendavel.home.globa.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.obvalia.image.imageloader.ImageLoadUtil

/**
 * The global home's poster: one image filling the width. The thumbnail shows first and the full
 * image replaces it once loaded; a tap runs the given click when the poster is clickable.
 */
class GlobalPosterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_XY
    }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setPoster(image: String?, thumbnail: String?, onClick: (View) -> Unit, clickable: Boolean) {
        val loader = ImageLoadUtil.getImageLoader()
        if (!TextUtils.isEmpty(thumbnail) && !TextUtils.equals(thumbnail, image)) {
            loader.displayImage(thumbnail, imageView)
        }
        loader.displayImage(image, imageView)
        if (clickable) {
            setOnClickListener { onClick(it) }
        } else {
            setOnClickListener(null)
        }
    }
}
