/*
 * Process-wide holder of one BitmapLruCache, created on first getInstance call, through which
 * bitmaps are stored, read and evicted by string key.
 */
package com.obvalia.account.image;

import android.graphics.Bitmap;

public class BitmapMemCache {

    private static BitmapMemCache instance;
    private BitmapLruCache lruCache;

    private BitmapMemCache() {
        // 使用最大可用内存的1/32作为Bitmap内存缓存的上限
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 32);
        lruCache = new BitmapLruCache(maxMemory);
    }

    public static BitmapMemCache getInstance() {
        if (instance == null) {
            instance = new BitmapMemCache();
        }
        return instance;
    }

    public void clear() {
        lruCache.evictAll();
    }

    public Bitmap getBitmap(String key) {
        return lruCache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        lruCache.put(key, bitmap);
    }
}
