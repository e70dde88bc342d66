/*
 * Mutable settings for showing an image: target size or ratio, circle or corner radius with a
 * border, separate scale types and resource ids for the loaded, placeholder, failure and only
 * images, a press drawable and a result listener. The drawable and listener are fixed at
 * construction, while every other field can be reassigned. Being a data class, it gets value
 * equality and copy().
 */
package com.obvalia.imageloader.gifconfig

import android.graphics.drawable.Drawable
import android.widget.ImageView.ScaleType

data class GifImageConfig(
    var mWidth: Int = 0,
    var mHeight: Int = 0,
    var mRatio: Float = 0.0f,
    var mIsCircle: Boolean = false,
    var mRadius: Float = 0.0f,
    var mBorderColor: Int = 0,
    var mBorderWidth: Int = 0,
    var mScaleType: ScaleType = ScaleType.FIT_XY,
    var mPlaceScaleType: ScaleType = ScaleType.FIT_XY,
    var mFailScaleType: ScaleType = ScaleType.FIT_XY,
    var mOnlyScaleType: ScaleType = ScaleType.FIT_XY,
    var mPlaceHolderId: Int = 0,
    var mFailImageId: Int = 0,
    var mOnlyHolderId: Int = 0,
    val mPressDrawable: Drawable? = null,
    val mListener: AbsImageListener? = null
)
