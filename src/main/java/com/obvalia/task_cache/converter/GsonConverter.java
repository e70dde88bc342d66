/*
 * Converts cache entries to and from JSON bytes with Gson for disk storage. toBytes writes a whole
 * RealEntity. fromBytes parses the bytes against the generic type RealEntity with the caller's
 * type as its argument, and returns null when parsing fails.
 */
package com.obvalia.task_cache.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvalia.task_cache.entity.RealEntity;
import com.obvalia.task_cache.util.Utilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Gson转换器，缓存数据的转换使用该转换器
 */
public class GsonConverter<T> implements IConverter<T> {

    private Gson gson;

    public GsonConverter() {
        // Dates inside cached data are written and read with this one pattern, so both directions
        // must share this instance.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }


    /**
     * 用于生成ParameterizedType（包含泛型的类型）
     * @param rawType 原始类型
     * @param typeArguments 实际类型参数列表
     * @return ParameterizedType对象实例
     */
    private ParameterizedType newParameterizedType(final Class rawType, final Type... typeArguments) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                // The owner type is null because RealEntity is a top-level class.
                return null;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }
        };
    }

    /**
     * 将数据真体转换成byte数组
     *
     * @param data 需要经由转换器处理的缓存数据
     * @return 缓存后的byte数组
     */
    @Override
    public byte[] toBytes(RealEntity data) {
        // getBytes here and new String in fromBytes both use the platform default charset.
        return gson.toJson(data).getBytes();
    }

    /**
     * 从byte数组对象解析成实体类
     * @param value byte类型的缓存数据
     * @return 解析后的对象
     */
    @Override
    public RealEntity fromBytes(byte[] value, Type type) {
        Utilities.checkNotNull(type, "type is null.");
        String json = new String(value);
        // Gson receives RealEntity with type as its single type argument; any exception from
        // parsing, such as malformed JSON, yields null.
        ParameterizedType parameterizedType = newParameterizedType(RealEntity.class, type);
        try {
            RealEntity result = gson.fromJson(json, parameterizedType);
            return result;
        }catch (Exception e){
            return null;
        }

    }
}
