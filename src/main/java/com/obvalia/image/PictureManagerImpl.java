/*
 * Process-wide singleton that hands out Picture objects. While some caller still holds the Picture
 * for a type and path, it returns that same instance, so listeners and a pending download are
 * shared.
 */
package com.obvalia.image;

import android.content.Context;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PictureManagerImpl extends PictureManager {
    private final ReferenceQueue<Picture> refQueue = new ReferenceQueue<>();
    private final HashMap<String, WeakReference<Picture>> pictureRefs = new HashMap<>();
    private static volatile PictureManagerImpl instance = null;

    public PictureManagerImpl() {
        super(2);
    }

    /**
     * Double-checked locking on the volatile field creates the instance only once.
     */
    public static PictureManagerImpl getInstance() {
        if (null == instance) {
            synchronized (PictureManagerImpl.class) {
                if (null == instance) {
                    instance = new PictureManagerImpl();
                }
            }
        }

        return instance;
    }

    public Picture getPicture(Context context, PictureImpl.Type type, String path) {
        // A null path becomes "", whose picture has no URL, so its download reports an error.
        path = path != null ? path : "";

        // Weak references are registered with refQueue, so this removes entries whose pictures
        // were collected before the lookup.
        cleanupRefs(refQueue, pictureRefs);

        String key = makeKey(type, path);
        WeakReference<Picture> ref = pictureRefs.get(key);
        Picture picture = ref == null ? null : ref.get();
        if (picture == null) {
            picture = new PictureImpl(context, type, path, key);
            pictureRefs.put(key, new WeakReference<>(picture, refQueue));
        }

        return picture;
    }
}
