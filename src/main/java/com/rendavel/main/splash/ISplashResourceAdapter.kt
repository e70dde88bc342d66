/*
 * Chooses a splash resource url from a SplashAdvertiseModel, either by two bitmaps' shapes or by
 * the screen ratio.
 */
package com.rendavel.main.splash

import android.graphics.Bitmap

interface ISplashResourceAdapter {

    /**
     * 根据两张图片的宽高比选择资源地址
     */
    fun selectImagePath(model: SplashAdvertiseModel?, url1Bitmap: Bitmap?, url2Bitmap: Bitmap?): String?

    /**
     * 根据屏幕比例选择图片地址
     */
    fun selectDeviceImagePath(model: SplashAdvertiseModel?): String?
}
