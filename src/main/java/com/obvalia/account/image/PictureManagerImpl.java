/*
 * Singleton that hands out one Picture per type-and-id key, holding each in a weak reference
 * registered on refQueue so entries for collected pictures are pruned on the next lookup. It
 * passes a task count of 2 to PictureManager.
 */
package com.obvalia.account.image;

import android.content.Context;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PictureManagerImpl extends PictureManager {

    private final ReferenceQueue refQueue = new ReferenceQueue();
    private final HashMap pictures = new HashMap<String, WeakReference<Picture>>();
    private volatile static PictureManagerImpl instance;


    public PictureManagerImpl() {
        super(2);
    }

    public static PictureManagerImpl getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field creates exactly one instance even when
            // several threads make the first call together.
            synchronized (PictureManagerImpl.class) {
                if (instance == null) {
                    instance = new PictureManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 按类型和id获取图片实例, 已存在且未被回收时复用.
     */
    public Picture getPicture(Context callerImpliedContext, PictureImpl.Type type, String id) {
        if (id == null) {
            // A null id becomes "", giving a key such as "kAvatar-" and keeping the PictureImpl
            // constructor from receiving null.
            id = "";
        }
        PictureManager.purgeCleared(refQueue, pictures);
        final String key = PictureManager.buildKey(type, id);
        WeakReference<Picture> weakRef = (WeakReference<Picture>) pictures.get(key);
        Picture picture = weakRef == null ? null : weakRef.get();
        if (picture == null) {
            // The same key is given to the picture so its loadBitmap reads and writes the memory
            // cache under the entry it is tracked by here.
            picture = new PictureImpl(callerImpliedContext, type, id, key);
            pictures.put(key, new WeakReference<Picture>(picture, refQueue));
        }
        return picture;
    }


}
