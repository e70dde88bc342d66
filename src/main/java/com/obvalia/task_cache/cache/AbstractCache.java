/*
 * Empty abstract base class in the cache package, with no members.
 */
package com.obvalia.task_cache.cache;

public abstract class AbstractCache {

}
