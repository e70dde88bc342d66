/*
 * Picks a splash url by comparing height-over-width ratios against the screen's ratio.
 * selectImagePath compares two loaded bitmaps, and selectDeviceImagePath compares two fixed
 * ratios. Both use getSelectValue, and index 0 picks the first url.
 */
package com.rendavel.main.splash

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.obvalia.utils.extension.getScreenHeight
import com.obvalia.utils.extension.getScreenWidth
import kotlin.math.abs

class SimpleSplashResourceProvider(private val context: Context) : ISplashResourceAdapter {

    /**
     * This ratio is computed once at construction from getScreenHeight over getScreenWidth and is
     * not refreshed later.
     */
    private val ratioDevice: Float =
        context.getScreenHeight().toFloat() / context.getScreenWidth()

    /**
     * The comparison is strict, so a tie returns 1. Example: device 2.0 against 1.778 and 2.165
     * gives distances 0.222 and 0.165, so the result is 1.
     */
    private fun getSelectValue(ratio1: Float, ratio2: Float, deviceRatio: Float): Int {
        // 取与屏幕比例更接近的一方
        val useIndex: Int =
            if (abs(deviceRatio - ratio1) < abs(deviceRatio - ratio2)) {
                0
            } else {
                1
            }
        return useIndex
    }

    override fun selectImagePath(model: SplashAdvertiseModel?, firstBitmap: Bitmap?, secondBitmap: Bitmap?): String? {
        // If either bitmap is missing, no comparison is made and videoUrlTablet is returned, or
        // null when model is null.
        if (firstBitmap == null || secondBitmap == null) {
            return model?.videoUrlTablet
        }

        // The bitmap ratios are height over width, as ratioDevice is.
        val videoRatio1 = firstBitmap.height / (firstBitmap.width.toFloat())
        val videoRatio2 = secondBitmap.height / (secondBitmap.width.toFloat())
        // Index 0 returns videoUrl and index 1 returns videoUrlTablet.
        val videoUseIndex = getSelectValue(videoRatio1, videoRatio2, ratioDevice)
        return if (videoUseIndex == 0) {
            model?.videoUrl
        } else {
            model?.videoUrlTablet
        }
    }

    override fun selectDeviceImagePath(model: SplashAdvertiseModel?): String? {

        // A null model returns null before any ratio is compared.
        val splashModel = model ?: return null

        Log.e("SimpleSplashResourceProvider", " ratioDevice :$ratioDevice")
        // 取与屏幕比例最接近的图片
        val imageRatio1 = 1.778f
        val imageRatio2 = 2.165f

        // The midpoint of 1.778 and 2.165 is 1.9715. Devices below it get imageUrl, and devices at
        // or above it get imageUrlPhone.
        val index = getSelectValue(imageRatio1, imageRatio2, ratioDevice)
        return if (index == 0) {
            splashModel.imageUrl
        } else {
            splashModel.imageUrlPhone
        }

    }
}
