/*
 * Cache record holding converted data, its creation timestamp and an expiry time that stays 0
 * until setExpireTime is called. It is Serializable so SerializeUtil can write it, which also
 * needs the data object to be serializable.
 */
package com.obvalia.task_cache.entity;

import java.io.Serializable;

/**
 * <p>描述：缓存数据的实体</p>
 */

public class RealEntity<T> implements Serializable{
    private long timestamp;// 该条数据创建时时间戳
    private long expireTime;// 过期时间
    private Object data;// 经过转换器转换的真实数据

    public RealEntity(Object data, long timestamp) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Object getData() {
        return data;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
