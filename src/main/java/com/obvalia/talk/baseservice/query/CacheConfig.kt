/*
 * Immutable cache settings whose defaults leave caching off, with cacheTime -1 and no key;
 * toString prints all four fields.
 */
package com.obvalia.talk.baseservice.query

data class CacheConfig(val openCache: Boolean = false,
                                val cacheTime: Long = -1,
                                val undressedCacheKey: String? = null,
                                val repetitionCallback: Boolean = false){
        override fun toString(): String {
                return "CacheConfig(openCache=$openCache, cacheTime=$cacheTime, undressedCacheKey=$undressedCacheKey, repetitionCallback=$repetitionCallback)"
        }
}
