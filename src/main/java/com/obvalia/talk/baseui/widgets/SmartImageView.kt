/*
 * Shows one remote image at a time, either as a looping Lottie animation or as a corner-rounded
 * image, and rebuilds the child view on every loadImage call. The scale-type and corner setters
 * find the corner view by id X0, so they affect only a current non-Lottie child and do nothing
 * before loadImage or after a Lottie load.
 */
package com.obvalia.talk.baseui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.ext.playLottieFromUrl
import com.obvalia.utils.dialog.widget.BYCornerImageView as CornerImageView

class SmartImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    fun setScaleType(scaleType: ImageView.ScaleType) {
        val cornerImageView = findViewById<CornerImageView>(R.id.X0)
        cornerImageView?.scaleType = scaleType
    }

    fun setCorner(corner: Int) {
        setCorners(corner, corner, corner, corner)
    }

    fun setCorners(
        leftTop: Int,
        leftBottom: Int,
        rightTop: Int,
        rightBottom: Int
    ) {
        val cornerImageView = findViewById<CornerImageView>(R.id.X0)
        // The parameters arrive as leftTop, leftBottom, rightTop, rightBottom but are passed on as
        // leftTop, rightTop, rightBottom, leftBottom.
        cornerImageView?.setCorners(leftTop, rightTop, rightBottom, leftBottom)
    }

    fun loadImage(isLottie: Boolean, url: String, listener: OnClickListener? = null) {
        // Removing the previous child keeps only one view with id X0 or Y0, so later lookups find
        // the current one.
        removeAllViews()
        val imageView: AppCompatImageView
        if (isLottie) {
            imageView = LottieAnimationView(context)
            imageView.id = R.id.Y0
            imageView.repeatCount = LottieDrawable.INFINITE
            imageView.playLottieFromUrl(url)
        } else {
            imageView = CornerImageView(context, null)
            imageView.id = R.id.X0
            // CENTER_CROP is only the starting value; a later setScaleType call overrides it.
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoadUtil.instance
                .imageLoader.displayImage(url, imageView)
        }
        // A null listener leaves any listener set by an earlier call on the frame in place.
        listener?.let {
            setOnClickListener(it)
        }
        addView(imageView)
    }
}
