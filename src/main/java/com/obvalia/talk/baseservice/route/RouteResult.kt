package com.obvalia.talk.baseservice.route

import android.net.Uri
import org.json.JSONObject

/**
 * Carries a route outcome: a success flag, a JSON payload, an optional callback and a cache-hit
 * flag. equals and hashCode use only result and data, so two results that differ only in cacheHit
 * or callback compare equal.
 */
class RouteResult constructor(result: Boolean, data: JSONObject = JSONObject()) {

    val data = data

    val result = result

    var callback: ((success: Boolean, result: JSONObject) -> Unit)? = null

    var cacheHit: Boolean = false
        private set

    /**
     * The only way to set cacheHit; with the primary constructor it stays false.
     */
    constructor(result: Boolean, data: JSONObject = JSONObject(), cacheHit: Boolean) : this(result, data) {
        this.cacheHit = cacheHit
    }

    val isSuccess: Boolean
        get() = result

    val isCacheHit: Boolean
        get() = cacheHit

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteResult) return false

        if (result != other.result) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = result.hashCode()
        // Uses the same two fields as equals, so equal results always hash alike.
        hash = 31 * hash + data.hashCode()
        return hash
    }

    override fun toString(): String {
        return "RouteResult(result=$result, data=$data)"
    }
}
