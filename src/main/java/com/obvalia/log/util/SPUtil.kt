/*
 * Reads and writes single typed values in one private SharedPreferences file, choosing the getter
 * or putter by the runtime type of the default or value.
 */
package com.obvalia.log.util

import android.content.Context

/**
 * SharedPreferences 简易封装
 */
object SPUtil {
    private fun getPrefs(context: Context) = context.getSharedPreferences("palfishlog_prefs", Context.MODE_PRIVATE)

    /**
     * A null or unsupported-typed default is returned as is without reading the file.
     */
    fun get(context: Context, key: String, defaultValue: Any?): Any? {
        val sp = getPrefs(context)
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue)
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            else -> defaultValue
        }
    }

    fun put(context: Context, key: String, value: Any) {
        val editor = getPrefs(context).edit()
        // Only String, Int, Boolean, Float and Long are stored; any other type throws before
        // anything is written.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw IllegalArgumentException("This type cannot be saved to SharedPreference")
        }
        // apply returns before the write reaches disk.
        editor.apply()
    }
}
