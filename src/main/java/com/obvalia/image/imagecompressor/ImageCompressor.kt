package com.obvalia.image.imagecompressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Compresses pictures before upload: each loaded file is decoded at a reduced size (its long side
 * brought near 1280 px) and written again as a JPEG into the app's cache folder.
 *
 * Usage: `ImageCompressor.with(context).load(path).get()`, off the main thread; the result holds
 * one compressed file per loaded path, in the same order.
 */
class ImageCompressor private constructor(private val context: Context) {

    companion object {
        private const val MAX_SIDE = 1280
        private const val QUALITY = 80

        @JvmStatic
        fun with(context: Context): ImageCompressor = ImageCompressor(context)
    }

    private val paths = ArrayList<String>()

    fun load(path: String): ImageCompressor {
        paths.add(path)
        return this
    }

    /**
     * Throws IOException when a file cannot be decoded or written.
     */
    @Throws(IOException::class)
    fun get(): List<File> {
        val outDir = File(context.cacheDir, "image_compress")
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw IOException("cannot create " + outDir.absolutePath)
        }
        return paths.map { compress(it, outDir) }
    }

    private fun compress(path: String, outDir: File): File {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        FileInputStream(path).use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw IOException("not a picture: $path")
        }
        var sampleSize = 1
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        val bitmap = FileInputStream(path).use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw IOException("cannot decode $path")
        val out = File(outDir, System.currentTimeMillis().toString() + "_" + File(path).nameWithoutExtension + ".jpg")
        try {
            FileOutputStream(out).use { stream ->
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                    throw IOException("cannot write " + out.absolutePath)
                }
            }
        } finally {
            bitmap.recycle()
        }
        return out
    }
}
