/*
 * Extends HttpTaskManager with the caches pictures rely on: a shared BitmapMemCache for decoded
 * bitmaps keyed by makeKey strings, and soft references to bitmaps decoded from drawable
 * resources, keyed by resource id. cleanupRefs serves subclasses that keep maps of references.
 */
package com.obvalia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.obvalia.account.image.BitmapMemCache;
import com.obvalia.network.HttpTaskManager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PictureManager extends HttpTaskManager {
    private BitmapMemCache memCache;
    private final SparseArray<SoftReference<Bitmap>> bitmapRefs = new SparseArray<>();

    public PictureManager(int capacity) {
        super(capacity);
        memCache = BitmapMemCache.getInstance();
    }

    /**
     * Does nothing unless the queue holds at least one cleared reference. It then drains the queue
     * and removes every map entry whose referent is gone, scanning the whole map rather than
     * matching the queued references.
     */
    protected static void cleanupRefs(ReferenceQueue<?> refQueue, HashMap<String, ? extends Reference<?>> refs) {
        if (refQueue.poll() == null) {
            return;
        }

        while (refQueue.poll() != null) {
        }

        // Keys are gathered first because removing from the map while iterating its entry set
        // would fail.
        ArrayList<String> deads = new ArrayList<>();
        for (Map.Entry<String, ? extends Reference<?>> entry : refs.entrySet()) {
            if (entry.getValue().get() == null) {
                deads.add(entry.getKey());
            }
        }

        for (String key : deads) {
            refs.remove(key);
        }
    }

    public static String makeKey(Enum e, String path) {
        return new StringBuilder(e.name()).append('-').append(path).toString();
    }

    public void clearCache() {
        memCache.clear();
    }

    public Bitmap getCachedBitmap(String key) {
        return memCache.getBitmap(key);
    }

    public Bitmap getResourceBitmap(Context context, int resId) {
        // A soft reference lets the placeholder be reclaimed under memory pressure and decoded
        // again on the next call.
        SoftReference<Bitmap> ref = bitmapRefs.get(resId);
        Bitmap bitmap = (ref == null ? null : ref.get());
        if (null != bitmap) {
            return bitmap;
        }

        // Resource id 0 is skipped, and null is returned.
        if (resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                bitmapRefs.put(resId, new SoftReference<>(bitmap));
            }
        }

        return bitmap;
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        memCache.putBitmap(key, bitmap);
    }
}
