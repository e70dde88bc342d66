/*
 * Blurs a bitmap in place through either the RenderScript blur intrinsic or a software box blur.
 * blurWithRenderScript copies the pixels into an allocation, runs the intrinsic into a second one
 * and copies the result back. blur reads all pixels into one array, averages each row and then
 * each column through boxBlur, and writes the array back. Both return the bitmap they were given,
 * not a copy.
 */
package com.obvalia.image.glide.utils

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * Blurs bitmaps in place: with RenderScript, or in software when RenderScript fails.
 */
class BlurUtils private constructor() {

    companion object {
        val instance: BlurUtils by lazy { BlurUtils() }
    }

    /** RenderScript blur; [radius] is clamped to 1..25 as the intrinsic requires. */
    fun blurWithRenderScript(context: Context, bitmap: Bitmap, radius: Int): Bitmap {
        val rs = RenderScript.create(context)
        try {
            val input = Allocation.createFromBitmap(rs, bitmap)
            val output = Allocation.createTyped(rs, input.type)
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setRadius(radius.coerceIn(1, 25).toFloat())
            script.setInput(input)
            script.forEach(output)
            output.copyTo(bitmap)
            return bitmap
        } finally {
            // Destroyed in finally, so the RenderScript context is freed even when the blur
            // throws.
            rs.destroy()
        }
    }

    /**
     * Software blur: a box blur of [radius] run across the rows and then the columns.
     * Returns null when the bitmap cannot be written.
     */
    fun blur(bitmap: Bitmap, radius: Int): Bitmap? {
        if (radius < 1 || !bitmap.isMutable) {
            // A radius below 1 returns the bitmap untouched, while an immutable bitmap returns
            // null because setPixels could not write it.
            return if (radius < 1) bitmap else null
        }
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val line = IntArray(Math.max(w, h))
        for (y in 0 until h) {
            boxBlur(pixels, y * w, 1, w, radius, line)
        }
        for (x in 0 until w) {
            boxBlur(pixels, x, w, h, radius, line)
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    private fun boxBlur(pixels: IntArray, start: Int, step: Int, count: Int, radius: Int, line: IntArray) {
        for (i in 0 until count) {
            // The line is copied first so that each average reads values this pass has not yet
            // overwritten.
            line[i] = pixels[start + i * step]
        }
        for (i in 0 until count) {
            var a = 0; var r = 0; var g = 0; var b = 0
            val from = Math.max(0, i - radius)
            val to = Math.min(count - 1, i + radius)
            for (j in from..to) {
                val c = line[j]
                a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
            }
            // Windows shrink at the ends: with radius 2 and count 10, i = 0 averages indices 0..2,
            // so n = 3.
            val n = to - from + 1
            pixels[start + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
        }
    }
}
