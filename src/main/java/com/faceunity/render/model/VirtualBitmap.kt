/*
 * Pairs a bitmap with a width and height kept as separate values.
 */
package com.faceunity.render.model

import android.graphics.Bitmap

data class VirtualBitmap(
    val bitmap: Bitmap,
    val width: Int,
    val height: Int
)
