/*
 * A process-wide bitmap cache keyed by image id, holding each bitmap through a soft reference.
 */
package cn.obvalia.picture.model

import android.graphics.Bitmap
import android.util.LongSparseArray
import java.lang.ref.SoftReference

object ThumbnailCache {
    private val sparseArray = LongSparseArray<SoftReference<Bitmap>>()


    fun clear() {
        sparseArray.clear()
    }

    /**
     * Returns null both for unknown ids and for bitmaps the garbage collector has already
     * reclaimed.
     */
    operator fun get(imageId: Long): Bitmap? {
        val ref = sparseArray.get(imageId)
        return ref?.get()
    }

    fun put(imageId: Long, bitmap: Bitmap) {
        sparseArray.put(imageId, SoftReference(bitmap))
    }
}
