package com.obvalia.task_cache.mode;

/**
 * <p>描述：缓存模式</p>
 */

public enum CacheMode {
    /**
     * Declaration order fixes ordinal values.
     */
    NONE,// 不进行缓存
    ONLY_MEMORY,// 仅仅缓存在内存
    ONLY_DISK,// 仅仅缓存在磁盘
    BOTH;// 即缓存在内存也缓存在磁盘
}
