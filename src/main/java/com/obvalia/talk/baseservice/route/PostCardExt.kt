/*
 * Copies each entry of a Param's values map onto a Postcard, using the typed with-method that
 * matches the runtime type of the value. The branch order matters: boxed primitives and String are
 * also Serializable, so they must be tested before the Serializable branch. Null values and values
 * of any other type are skipped.
 */
package com.obvalia.talk.baseservice.route

import com.alibaba.android.arouter.facade.Postcard
import com.obvalia.log.Param
import java.io.Serializable

fun Postcard.copyParamsToPostcard(params: Param) {
    @Suppress("UNCHECKED_CAST")
    val map = params.values as Map<String, Any?>
    map.keys.forEach { key ->
        when (val v = map[key]) {
            is Boolean -> withBoolean(key, v)
            is Byte -> withByte(key, v)
            is Char -> withChar(key, v)
            is Short -> withShort(key, v)
            is Int -> withInt(key, v)
            is Float -> withFloat(key, v)
            is Double -> withDouble(key, v)
            is Long -> withLong(key, v)
            is String -> withString(key, v)
            is CharSequence -> withCharSequence(key, v)
            is Serializable -> withSerializable(key, v)
        }
    }
}
