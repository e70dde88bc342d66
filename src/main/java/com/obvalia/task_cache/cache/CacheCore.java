/*
 * Two-level key-value cache. The Builder's mode decides at construction whether an in-memory LRU,
 * a disk store, or both exist, and read and write use whichever are present. Each value is wrapped
 * in a RealEntity that carries its write time and lifetime. The Gson converter turns it into bytes
 * for disk. A value whose lifetime has passed counts as absent.
 */
package com.obvalia.task_cache.cache;

import android.util.LruCache;

import com.obvalia.task_cache.converter.GsonConverter;
import com.obvalia.task_cache.converter.IConverter;
import com.obvalia.task_cache.entity.CacheResponse;
import com.obvalia.task_cache.entity.RealEntity;
import com.obvalia.task_cache.mode.CacheMode;

/**
 * <p>描述：缓存核心：按模式把数据写入内存和/或磁盘，读取时过期的数据视为没有</p>
 */
public class CacheCore {
    private final CacheMode mode;
    private final LruCache<String, RealEntity> memoryCache;
    private final DiskCache diskCache;
    private final IConverter converter = new GsonConverter();

    private CacheCore(Builder builder) {
        this.mode = builder.mode;
        // NONE or a null mode leaves both flags false, so neither store exists and every read
        // misses.
        boolean memory = mode == CacheMode.ONLY_MEMORY || mode == CacheMode.BOTH;
        boolean disk = mode == CacheMode.ONLY_DISK || mode == CacheMode.BOTH;
        // Math.max keeps the capacity at least 1, because LruCache rejects a size of 0 or less;
        // for example, maxCount(0) gives a cache of one entry.
        memoryCache = memory ? new LruCache<String, RealEntity>(Math.max(1, builder.maxCount)) : null;
        // Without a path the disk store is skipped even in ONLY_DISK or BOTH mode, and reads then
        // see only memory.
        diskCache = disk && builder.path != null
                ? new DiskCache(builder.path, 1, Math.max(1, builder.interval)) : null;
    }

    /**
     * Memory first, then disk; a disk hit is put back into memory. An expired entry is a miss.
     */
    public <T> CacheResponse<T> read(String key, Class<T> c) {
        CacheResponse<T> response = new CacheResponse<>();
        RealEntity entity = memoryCache != null ? memoryCache.get(key) : null;
        if (entity == null && diskCache != null) {
            byte[] bytes = diskCache.get(key);
            if (bytes != null) {
                // With no class given, the bytes are decoded as a plain Object.
                entity = converter.fromBytes(bytes, c != null ? c : Object.class);
                if (entity != null && memoryCache != null) {
                    memoryCache.put(key, entity);
                }
            }
        }
        // An expired entry is not removed here; it only yields an empty response, and a disk hit
        // has by then already been copied into memory.
        if (entity != null && !isExpired(entity)) {
            response.setValue(entity.getData());
        }
        return response;
    }

    /**
     * @param expire time in milliseconds the value stays valid; 0 or less keeps it without limit
     */
    public boolean write(Object value, String key, long expire) {
        if (mode == CacheMode.NONE || key == null || value == null) {
            return false;
        }
        RealEntity entity = new RealEntity(value, System.currentTimeMillis());
        entity.setExpireTime(expire);
        boolean saved = false;
        if (memoryCache != null) {
            memoryCache.put(key, entity);
            saved = true;
        }
        if (diskCache != null) {
            byte[] bytes = converter.toBytes(entity);
            // In BOTH mode this assignment replaces the memory result, so the return value reports
            // whether the disk write succeeded.
            saved = bytes != null && diskCache.put(key, bytes);
        }
        return saved;
    }

    private static boolean isExpired(RealEntity entity) {
        // Example: a value written at t=1000 with expire 500 misses when read at t=1501, since 501
        // > 500, but still hits at t=1500.
        return entity.getExpireTime() > 0
                && System.currentTimeMillis() - entity.getTimestamp() > entity.getExpireTime();
    }

    /**
     * Defaults: memory only, 10 entries, an interval of 10 and no path.
     */
    public static class Builder {
        private CacheMode mode = CacheMode.ONLY_MEMORY;
        private int maxCount = 10;
        private int interval = 10;
        private String path;

        public Builder mode(CacheMode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Number of entries the memory cache holds.
         */
        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        /**
         * Size of the disk cache, in megabytes.
         */
        public Builder interval(int interval) {
            this.interval = interval;
            return this;
        }

        /**
         * Directory of the disk cache.
         */
        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public CacheCore build() {
            return new CacheCore(this);
        }
    }
}
