package com.rendavel.classroom.newroom.courseware

/**
 * 异步响应版本校验器。
 */
class RequestVersionTracker {

    /**
     * Only the latest issued version is current. Any later nextVersion or increment makes all
     * earlier versions stale.
     */
    private var version = 0L

    /**
     * 创建下一次异步请求版本号。
     *
     * @return 当前异步请求应使用的版本号。
     */
    fun nextVersion(): Long {
        // Pre-increment, so the first request gets version 1, and each call invalidates whatever
        // was issued before.
        version += 1
        return version
    }

    /**
     * 判断请求版本号是否仍为当前版本。
     *
     * @param requestVersion 请求发起时的版本号。
     * @return true 表示可继续应用响应；false 表示响应已过期。
     */
    fun isCurrent(requestVersion: Long): Boolean {
        return requestVersion == version
    }

    /**
     * 仅当请求版本仍有效时才应用状态转换。
     *
     * @param requestVersion 请求发起时的版本号。
     * @param current 当前依赖状态。
     * @param transform 响应有效时生成新状态的转换函数。
     * @return 响应有效时为转换结果，否则保持 current。
     */
    fun <T> applyIfCurrent(requestVersion: Long, current: T, transform: (T) -> T): T {
        return if (isCurrent(requestVersion)) {
            transform(current)
        } else {
            current
        }
    }

    /**
     * 仅递增版本，不创建请求版本。
     *
     * 使此前发出的请求版本号失效。
     */
    fun increment() {
        // No request carries the resulting value, so every outstanding response becomes stale.
        version += 1
    }
}
