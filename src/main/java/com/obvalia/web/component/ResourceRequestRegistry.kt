package com.obvalia.web.component

import java.util.function.Consumer

/**
 * Joins requests for the same key into one round: the first request of a round is its leader
 * (it does the work), the later ones wait for the round's result. A dispatch hands the result to
 * every request still registered in the round and ends the round; a cancel takes one request
 * out, and reports when the round is left empty so the work can be stopped.
 */
class ResourceRequestRegistry<T> {

    enum class CancelResult {
        /** The request was no longer registered (already notified or cancelled). */
        NOT_ACTIVE,
        /** The request was taken out; others still wait in the round. */
        REMOVED,
        /** The request was the last one of its round, which is now ended. */
        ROUND_EMPTY
    }

    class Registration internal constructor(
        val key: String,
        val roundId: Long,
        val isLeader: Boolean
    ) {
        @Volatile
        var isActive: Boolean = true
            internal set
    }

    private class Round<T>(val id: Long) {
        val requests = LinkedHashMap<Registration, T>()
    }

    private val lock = Any()
    private val rounds = HashMap<String, Round<T>>()
    private var nextRoundId = 0L

    fun register(key: String, request: T): Registration {
        synchronized(lock) {
            var round = rounds[key]
            val leader = round == null
            if (round == null) {
                round = Round(++nextRoundId)
                rounds[key] = round
            }
            val registration = Registration(key, round.id, leader)
            round.requests[registration] = request
            return registration
        }
    }

    fun isRoundActive(registration: Registration): Boolean {
        synchronized(lock) {
            return rounds[registration.key]?.id == registration.roundId
        }
    }

    /**
     * Ends the registration's round and gives each of its waiting requests to [action]; an
     * exception of one request goes to [onError] and does not stop the others.
     */
    fun dispatch(registration: Registration, action: Consumer<T>, onError: Consumer<Exception>) {
        val waiting: List<T>
        synchronized(lock) {
            val round = rounds[registration.key]
            if (round == null || round.id != registration.roundId) {
                return
            }
            rounds.remove(registration.key)
            round.requests.keys.forEach { it.isActive = false }
            waiting = ArrayList(round.requests.values)
        }
        for (request in waiting) {
            try {
                action.accept(request)
            } catch (e: Exception) {
                onError.accept(e)
            }
        }
    }

    fun cancel(registration: Registration): CancelResult {
        synchronized(lock) {
            val round = rounds[registration.key]
            if (!registration.isActive || round == null || round.id != registration.roundId) {
                return CancelResult.NOT_ACTIVE
            }
            round.requests.remove(registration)
            registration.isActive = false
            if (round.requests.isEmpty()) {
                rounds.remove(registration.key)
                return CancelResult.ROUND_EMPTY
            }
            return CancelResult.REMOVED
        }
    }
}
