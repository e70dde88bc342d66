/*
 * Keeps cancel actions for running bridge tasks, keyed by owner, so that one cancelAll call stops
 * them all. register and unregister change the map under the instance lock. cancelAll sets closed
 * once and empties the map, and every later registration is cancelled at once.
 */
package com.rendavel.web

import java.util.function.Consumer

/**
 * 统一登记桥接异步任务的取消动作。
 */
class WebBridgeTaskScope {
    /**
     * Cancel order follows insertion order, and registering the same owner again replaces its
     * earlier action.
     */
    private val cancelActions = LinkedHashMap<Any, Runnable>()

    @Volatile
    private var closed = false

    /**
     * scope 已关闭时立即执行取消动作；start 抛出异常时撤销登记并取消后重新抛出。
     */
    @Synchronized
    fun register(owner: Any, cancel: Runnable, start: Runnable) {
        if (closed) {
            cancel.run()
            return
        }
        cancelActions[owner] = cancel
        try {
            start.run()
        } catch (e: RuntimeException) {
            cancelActions.remove(owner)
            cancel.run()
            throw e
        }
    }

    @Synchronized
    fun unregister(owner: Any) {
        cancelActions.remove(owner)
    }

    fun cancelAll(onFailure: Consumer<RuntimeException>) {
        val actions = synchronized(this) {
            if (closed) return
            closed = true
            cancelActions.values.toList().also { cancelActions.clear() }
        }
        actions.forEach { cancel ->
            try {
                cancel.run()
            } catch (e: RuntimeException) {
                try {
                    onFailure.accept(e)
                } catch (ignored: RuntimeException) {
                }
            }
        }
    }
}
