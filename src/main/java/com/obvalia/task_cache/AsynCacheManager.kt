/*
 * Keeps one lazily created, synchronized instance of a CacheManager subclass that adds no
 * behaviour of its own.
 */
package com.obvalia.task_cache

/**
 * 异步缓存读写工具类
 */
class AsynCacheManager private constructor() : CacheManager() {

    // 伴生对象，用于实现单例模式
    companion object {
        // 懒加载实例
        private val lazyInstance: Lazy<AsynCacheManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        // 创建实例的方法
        private fun createInstance(): AsynCacheManager {
            return AsynCacheManager()
        }
    }


}
