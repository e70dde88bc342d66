/*
 * LRU memory cache of bitmaps keyed by any object, whose capacity is measured in
 * BitmapUtil.getBitmapSize units per entry rather than by entry count.
 */
package com.obvalia.account.image;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.obvalia.utils.LogEx;
import com.obvalia.utils.bitmap.BitmapUtil;

public class BitmapLruCache extends LruCache<Object, Bitmap> {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
        LogEx.d("maxSize: " + maxSize);
    }

    @Override
    protected int sizeOf(Object key, Bitmap bitmap) {
        return BitmapUtil.getBitmapSize(bitmap);
    }
}
