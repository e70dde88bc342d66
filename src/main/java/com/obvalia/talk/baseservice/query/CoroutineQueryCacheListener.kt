/*
 * Adapts CoroutineQueryListener: the final onQueryFinished always calls onFinish with false, so
 * subclasses override onFinish instead.
 */
package com.obvalia.talk.baseservice.query

abstract class CoroutineQueryCacheListener: CoroutineQueryListener {

    final override fun onQueryFinished() {
        this.onFinish(false)
    }

    /**
     * 查询完成回调；
     *
     * @param isCache：是否为缓存数据，
     * */
    open fun onFinish(isCache: Boolean) {}
}
