/*
 * Turns objects into bytes and back with Java object streams, entirely in memory. Both methods log
 * any exception and return null instead of throwing, so callers such as SerializableConverter must
 * treat null as failure.
 */
package com.obvalia.task_cache.util;

import com.obvalia.utils.LogEx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <p>描述：序列化与反序列化工具</p>
 */

public class SerializeUtil {

    /**
     * 序列化一个对象
     */
    public static byte[] serialize(Object object) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // writeObject fails, and null is returned, if the object graph holds a value that is
            // not serializable.
            oos.writeObject(object);
            return baos.toByteArray();
        } catch (Exception e) {
            LogEx.error(e.getMessage());
        }
        return null;
    }

    /**
     * 反序列化一个对象
     */
    public static Object deserialize(byte[] bytes) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // Null, empty or malformed bytes also end in the catch and return a logged null.
            return ois.readObject();
        } catch (Exception e) {
            LogEx.error(e.getMessage());
        }
        return null;
    }

}
