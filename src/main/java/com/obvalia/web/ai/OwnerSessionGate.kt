/*
 * Tracks one session at a time: open bumps a counter, makes it the current session id, swaps in
 * the new owner and reports the one it replaced. close and runIfCurrent act only while their id is
 * still current, so a stale id returns closed=false or false. All methods synchronize on the gate
 * instance.
 */
package com.obvalia.web.ai

import androidx.compose.runtime.internal.StabilityInferred

/**
 * 用递增的 sessionId 标识当前会话及其 owner。
 *
 * 每次 open 都会生成新的 sessionId，只有 sessionId 仍是当前值时 close / runIfCurrent 才会生效，
 * 避免旧会话的结果落到新 owner 上。
 */
@StabilityInferred(parameters = 8)
class OwnerSessionGate<T : Any> {
    @StabilityInferred(parameters = 0)
    data class OpenTransition<T : Any>(
        val sessionId: Long,
        val previousOwner: T?,
        val owner: T?,
    )

    @StabilityInferred(parameters = 0)
    data class CloseTransition<T : Any>(
        val closed: Boolean,
        val owner: T?,
    )

    /**
     * Never reset, so each open yields a new id; e.g. two opens give 1 then 2, and a later
     * close(1) does nothing.
     */
    private var generation: Long = 0L
    private var currentSessionId: Long? = null
    private var currentOwner: T? = null

    @Synchronized
    fun open(owner: T?): OpenTransition<T> {
        val previous = currentOwner
        generation += 1
        currentSessionId = generation
        currentOwner = owner
        return OpenTransition(
            sessionId = generation,
            previousOwner = previous,
            owner = owner,
        )
    }

    @Synchronized
    fun close(sessionId: Long): CloseTransition<T> {
        // A rejected close leaves the state untouched and reports a null owner.
        if (!isCurrent(sessionId)) return CloseTransition(closed = false, owner = null)
        val owner = currentOwner
        currentSessionId = null
        currentOwner = null
        return CloseTransition(closed = true, owner = owner)
    }

    @Synchronized
    fun currentSessionId(): Long? = currentSessionId

    @Synchronized
    fun isCurrent(sessionId: Long): Boolean =
        currentSessionId != null && currentSessionId == sessionId

    /**
     * Compares by reference, so an equal but distinct owner object does not match.
     */
    @Synchronized
    fun isCurrentOwner(owner: T): Boolean = currentOwner === owner

    @Synchronized
    fun runIfCurrent(sessionId: Long, action: () -> Unit): Boolean {
        if (!isCurrent(sessionId)) return false
        // The action runs while the gate's lock is held, so a concurrent open or close cannot
        // interleave with it.
        action()
        return true
    }
}
