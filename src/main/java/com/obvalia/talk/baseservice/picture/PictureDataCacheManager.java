/*
 * Static, keyed caches for picture lists. pictureDataCache holds pictures plus selected lists and
 * is trimmed on each put, while selectedPictureCache holds result lists that are removed on first
 * read. getPicturesFromIntent reads one of those lists through a key carried in an Intent. Every
 * method that touches the maps is synchronized on the class.
 */
package com.obvalia.talk.baseservice.picture;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片选择器数据缓存管理器
 */
public class PictureDataCacheManager {
    
    // 简单的内部类来存储图片数据
    public static class PictureDataCache {
        public final ArrayList pictures;
        public final ArrayList selectedPictures;
        /**
         * Set at construction; evictExpired drops the entry once it is older than 300000 ms, five
         * minutes.
         */
        public final long createTime;
        
        public PictureDataCache(ArrayList pictures, ArrayList selectedPictures) {
            this.pictures = pictures;
            this.selectedPictures = selectedPictures;
            this.createTime = System.currentTimeMillis();
        }
    }

    private static final HashMap<String, PictureDataCache> pictureDataCache = new HashMap<>();
    private static final HashMap<String, ArrayList> selectedPictureCache = new HashMap<>(); // 存储选中图片列表

    /**
     * 清理过期缓存，并限制缓存数量
     */
    private static void evictExpired() {
        // Runs only under the class lock, from putPictureDataCache. Entries older than 300000 ms
        // go first; if more than 20 remain, only the 10 newest are kept, e.g. 21 live entries drop
        // to 10.
        long now = System.currentTimeMillis();
        pictureDataCache.entrySet().removeIf(entry -> now - entry.getValue().createTime > 300000L);
        if (pictureDataCache.size() > 20) {
            // 按创建时间从新到旧排序，只保留最新的10条
            ArrayList<Map.Entry<String, PictureDataCache>> entries = new ArrayList<>(pictureDataCache.entrySet());
            entries.sort((first, second) -> Long.compare(second.getValue().createTime, first.getValue().createTime));
            for (int i = 10; i < entries.size(); i++) {
                pictureDataCache.remove(entries.get(i).getKey());
            }
        }
        // This map is cut to 10 by removing the first keys in HashMap iteration order, which does
        // not follow insertion time, and only when a picture-cache put triggers eviction.
        if (selectedPictureCache.size() > 10) {
            ArrayList<String> keys = new ArrayList<>(selectedPictureCache.keySet());
            for (int i = 0; i < keys.size() - 10; i++) {
                selectedPictureCache.remove(keys.get(i));
            }
        }
    }

    /**
     * 生成唯一的缓存key
     */
    public static String generateCacheKey(ArrayList pictures) {
        // Combines the current millis with the list's hashCode, so a null list throws
        // NullPointerException, and equal lists keyed in the same millisecond get the same key.
        return "pictures_" + System.currentTimeMillis() + "_" + pictures.hashCode();
    }

    /**
     * 存储图片数据到缓存
     */
    public synchronized static void putPictureDataCache(String cacheKey, ArrayList pictures, ArrayList selectedPictures) {
        // A null key or null pictures stores nothing. The lists are copied, so later changes to
        // the caller's lists don't reach the cache, though the elements are shared.
        if (cacheKey != null && pictures != null) {
            PictureDataCache cache = new PictureDataCache(
                new ArrayList(pictures),
                selectedPictures != null ? new ArrayList(selectedPictures) : null
            );
            pictureDataCache.put(cacheKey, cache);
            
            // 清理过期缓存
            evictExpired();
        }
    }

    /**
     * 存储SelectedPicture列表到缓存（专用方法）
     */
    public synchronized static void putSelectedPictures(String cacheKey, ArrayList selectedPictures) {
        if (cacheKey != null && selectedPictures != null) {
            selectedPictureCache.put(cacheKey, new ArrayList(selectedPictures));
        }
    }

    /**
     * 从缓存获取图片数据
     */
    public synchronized static PictureDataCache getPictureDataCache(String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        // Does not remove the entry, so it can be read repeatedly; returns null once the entry is
        // evicted or removed.
        return pictureDataCache.get(cacheKey);
    }

    /**
     * 从缓存获取SelectedPicture列表（专用方法）
     */
    public synchronized static ArrayList takeSelectedPictures(String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        // Read-once: the list is removed as it is returned, so a second call with the same key
        // gets null.
        return selectedPictureCache.remove(cacheKey);
    }

    /**
     * 从缓存中移除图片数据，释放内存
     */
    public synchronized static void removePictureDataCache(String cacheKey) {
        if (cacheKey != null) {
            pictureDataCache.remove(cacheKey);
        }
    }

    /**
     * 从Intent中获取图片数据，支持缓存key方式
     */
    public static ArrayList getPicturesFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        
        // 首先尝试从缓存key获取SelectedPicture数据
        String resultCacheKey = data.getStringExtra("result_cache_key");
        if (resultCacheKey != null) {
            ArrayList selectedPictures = takeSelectedPictures(resultCacheKey);
            if (selectedPictures != null) {
                return selectedPictures;
            }
        }
        
        // 直接从Intent获取数据
        try {
            // Fallback when there is no key or its list was already taken. Any exception is
            // swallowed and a non-ArrayList value is ignored; both end in null.
            Serializable data1 = data.getSerializableExtra("selected_pics");
            if (data1 instanceof ArrayList) {
                return (ArrayList) data1;
            }
        } catch (Exception e) {
        }
        
        return null;
    }
}
