package com.obvalia.task_cache.converter;

import com.obvalia.task_cache.entity.RealEntity;
import com.obvalia.task_cache.util.SerializeUtil;

import java.lang.reflect.Type;

/**
 * <p>描述：序列化转换</p>
 */

public class SerializableConverter implements IConverter {
    /**
     * 将数据真体转换成byte数组
     *
     * @param data 需要经由转换器处理的缓存数据
     * @return 缓存后的byte数组
     */
    @Override
    public byte[] toBytes(RealEntity data) {
        // Returns null if serialization fails; the data field must be Serializable for this to
        // succeed.
        return SerializeUtil.serialize(data);
    }

    /**
     * 从byte数组对象解析成实体类
     *
     * @param value byte类型的缓存数据
     * @return 解析后的对象
     */
    @Override
    public RealEntity fromBytes(byte[] value, Type type) {
        // The type argument is ignored; Java serialization restores the concrete class itself.
        // Null on failure.
        return (RealEntity) SerializeUtil.deserialize(value);
    }
}
