/*
 * Provides one lazily created, process-wide cache manager that stays inert until initialize
 * installs a CacheCore. Until then, reads return an empty CacheResponse and writes return false,
 * and neither touches the lock. Once it is enabled, both go through the parent's locked read and
 * write.
 */
package com.obvalia.task_cache

import com.obvalia.task_cache.cache.CacheCore
import com.obvalia.task_cache.entity.CacheResponse

/**
 * 同步缓存读写工具类
 */
class SyncCacheManager private constructor() : CacheManager() {

    companion object {
        @Volatile
        private var enabled: Boolean = false
            set(value) {
                field = value
            }
            get() = field

        private val lazyInstance: Lazy<SyncCacheManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                createInstance()
            }

        private fun createInstance(): SyncCacheManager {
            return SyncCacheManager()
        }

        fun getInstance(): SyncCacheManager {
            return lazyInstance.value
        }

        /**
         * Synchronized on the companion, so racing callers cannot both pass the check; only the
         * first core given here is installed, and later calls return at once.
         */
        @Synchronized
        fun initialize(cacheManager: CacheCore) {
            // 确保只初始化一次
            if (enabled) {
                return
            }
            // The core is set before the volatile flag flips, so a thread that sees enabled as
            // true also sees the new core.
            getInstance().setCacheCore(cacheManager)
            this@Companion.enabled = true
        }

    }

    override fun readCache(key: String, c: Class<*>?): CacheResponse<*> {
        // 如果配置不可用的情况下，直接返回不触发读取
        if (!enabled) {
            return CacheResponse<Any>()
        }
        return super.readCache(key, c)
    }

    override fun writeCache(key: String, value: Any?, expire: Long): Boolean {
        // 如果配置不可用的情况下，直接返回不触发写入
        if (!enabled) {
            return false
        }
        return super.writeCache(key, value, expire)
    }
}
