/*
 * Wraps a CacheCore behind a read-write lock, so concurrent readCache calls share access while
 * each writeCache call runs alone. The core starts as a default-built CacheCore, and setCacheCore
 * can replace it without taking the lock.
 */
package com.obvalia.task_cache

import com.obvalia.task_cache.cache.CacheCore
import com.obvalia.task_cache.entity.CacheResponse

import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

open class CacheManager {

    private var cacheCore: CacheCore = CacheCore.Builder()
        .build()
    private val lock: ReadWriteLock = ReentrantReadWriteLock()

    private fun getCacheCore(): CacheCore {
        return cacheCore
    }

    open fun readCache(key: String, c: Class<*>?): CacheResponse<*> {
        lock.readLock().lock()
        try {
            return getCacheCore().read(key, c)
        } finally {
            lock.readLock().unlock()
        }
    }

    open fun writeCache(
        key: String,
        value: Any?,
        expire: Long
    ): Boolean {
        lock.writeLock().lock()
        try {
            // The core takes value before key, unlike this method's parameter order.
            return getCacheCore().write(value, key, expire)
        } finally {
            lock.writeLock().unlock()
        }
    }

    fun setCacheCore(cacheCore: CacheCore) {
        this.cacheCore = cacheCore
    }
}
