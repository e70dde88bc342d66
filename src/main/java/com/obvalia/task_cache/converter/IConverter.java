package com.obvalia.task_cache.converter;

import com.obvalia.task_cache.entity.RealEntity;

import java.lang.reflect.Type;

/**
 * <p>描述：转换器接口，负责缓存数据的类型转换</p>
 * 该接口的转换主要应用于读写磁盘的所需数据的转换，内存的转换则直接进行存取，不进行byte转换
 */

public interface IConverter<T> {
    /**
     * 将数据真体转换成byte数组
     * @param data 需要经由转换器处理的缓存数据
     * @return 缓存后的byte数组
     */
    byte[] toBytes(RealEntity data);

    /**
     * 从byte数组对象解析成实体类
     * @param value byte类型的缓存数据
     * @return 解析后的对象
     */
    RealEntity fromBytes(byte[] value, Type type);
}
