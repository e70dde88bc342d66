/*
 * Combines the shared BitmapMemCache, used for keyed bitmaps, with a soft-reference table of
 * decoded Android resource bitmaps, on top of HttpTaskManager, which receives the constructor
 * count. It also supplies the key format and weak-reference pruning that PictureManagerImpl uses
 * for its picture table.
 */
package com.obvalia.account.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.obvalia.network.HttpTaskManager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PictureManager extends HttpTaskManager {
    private final BitmapMemCache memCache;
    private final SparseArray bitmapRefs = new SparseArray<Reference<Bitmap>>();

    public PictureManager(int count) {
        super(count);
        memCache = BitmapMemCache.getInstance();
    }

    /**
     * 队列中有已回收的引用时, 清空队列并从map中移除引用已被回收的条目.
     */
    protected static void purgeCleared(ReferenceQueue queue, HashMap map) {
        // The first poll both tests for and consumes one cleared reference; when none is queued
        // the map scan is skipped entirely.
        if (queue.poll() == null) {
            return;
        }
        // 清空队列
        while (queue.poll() != null) {
        }
        // Keys are collected first and removed afterwards, because removing while iterating
        // entrySet would throw ConcurrentModificationException.
        ArrayList toRemove = new ArrayList();
        for (Map.Entry iterEntry : ((Set<Map.Entry>) map.entrySet())) {
            Reference ref = ((Reference) iterEntry.getValue());
            if (ref.get() == null) {
                toRemove.add(iterEntry.getKey());
            }
        }
        for (Object key : toRemove) {
            map.remove(key);
        }
    }


    public static String buildKey(Enum key, String param) {
        // For example type kAvatar with param "42" yields "kAvatar-42", so equal ids under
        // different types get different keys.
        return new StringBuilder(key.name()).append('-').append(param).toString();
    }

    public void clearCache() {
        memCache.clear();
    }

    /**
     * 提供内存的Bitmap.
     */
    public Bitmap getCachedBitmap(String cacheKey) {
        // 内存缓存
        Bitmap bitmap = memCache.getBitmap(cacheKey);
        return bitmap;
    }

    /**
     * 获取指定资源id的图片.
     */
    public Bitmap loadResourceBitmap(Context context, int resId) {
        // Entries are soft references, so a decoded resource stays reusable until memory pressure
        // clears it, after which it is decoded again and replaced.
        Reference ref = (Reference) bitmapRefs.get(resId);
        Bitmap bitmap = ref == null ? null : (Bitmap) ref.get();
        if (bitmap != null) {
            return bitmap;
        }
        // Resource id 0 is never a valid resource, so it returns null without decoding.
        if (resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                bitmapRefs.put(resId, new SoftReference(bitmap));
            }
        }
        return bitmap;
    }

    /**
     * 缓存bitmap
     */
    public void cacheBitmap(String cacheKey, Bitmap bitmap) {
        memCache.putBitmap(cacheKey, bitmap);
    }
}
