/*
 * Wraps a single untyped value; no member uses the type parameter T.
 */
package com.obvalia.task_cache.entity;

/**
 * <p>描述：最外层缓存实体</p>
 */

public class CacheResponse<T> {

    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
