/*
 * Picks which splash video or image URL of a SplashModel to use.
 */
package cn.cydevex.splash

import android.graphics.Bitmap

interface ISplashResourceAdapter {
    fun selectVideoUrl(model: SplashModel?, rootViewSize: Bitmap?, videoSize: Bitmap?): String?

    fun selectImageUrl(model: SplashModel?): String?
}
