/*
 * Read contract for caches: return the bytes stored under a key.
 */
package com.obvalia.task_cache.cache;

public interface ICache {

    byte[] get(String key);
}
