/*
 * Keeps the old static key-value calls usable from Java on top of the DataStore from
 * getDataStoreOwner(). Reads block until getSyncData returns. Plain puts and remove launch a
 * coroutine in getApplicationScope() and return at once; the *Sync variants with sync=true call
 * putSyncData instead. Keys are matched by name alone.
 */
package com.obvalia.utils

import android.text.TextUtils
import androidx.datastore.preferences.core.edit
import com.obvalia.utils.datastore.getSyncData
import com.obvalia.utils.datastore.putSyncData
import com.obvalia.utils.datastore.putValue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@Deprecated("兼容原SPUtil类属性和方法，内部使用DataStore进行store，会同步DataStore数据")
object SPUtil {

    @JvmStatic
    fun getBoolean(key: String): Boolean {
        return getBooleanWithDefault(key, false)
    }

    @JvmStatic
    fun getBooleanWithDefault(key: String, defaultValue: Boolean): Boolean {
        return getDataStoreOwner().dataStore.getSyncData(key, defaultValue) as Boolean
    }

    @JvmStatic
    fun getInt(key: String): Int {
        // Absent keys read as -1, so a stored -1 looks like a missing key; contains tells them
        // apart.
        return getIntWithDefault(key, -1)
    }

    @JvmStatic
    fun getIntWithDefault(key: String, defaultValue: Int): Int {
        return getDataStoreOwner().dataStore.getSyncData(key, defaultValue) as Int
    }

    @JvmStatic
    fun getLong(key: String): Long {
        return getLongWithDefault(key, -1)
    }

    @JvmStatic
    fun getLongWithDefault(key: String, defaultValue: Long): Long {
        return getDataStoreOwner().dataStore.getSyncData(key, defaultValue) as Long
    }

    @JvmStatic
    fun getString(key: String): String? {
        return getStringWithDefault(key, null)
    }

    @JvmStatic
    fun getStringWithDefault(key: String, defaultValue: String?): String? {
        // A null default is swapped for "" here, and the next line maps it back.
        val value = getDataStoreOwner().dataStore.getSyncData(key, defaultValue ?: "") as String
        // Empty becomes null only for a null default: stored "" gives null with default null, but
        // "" with default "x".
        return if (defaultValue == null && TextUtils.isEmpty(value)) null else value
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        // The call may return before the write lands, so an immediate read can still see the old
        // value.
        getApplicationScope().launch {
            getDataStoreOwner().dataStore.putValue(key, value)
        }
    }

    @JvmStatic
    fun putBooleanSync(key: String, value: Boolean, sync: Boolean) {
        // Only sync=true goes through putSyncData; false falls back to the asynchronous put.
        if (sync) {
            getDataStoreOwner().dataStore.putSyncData(key, value)
        } else {
            putBoolean(key, value)
        }
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        getApplicationScope().launch {
            getDataStoreOwner().dataStore.putValue(key, value)
        }
    }

    @JvmStatic
    fun putIntSync(key: String, value: Int, sync: Boolean) {
        if (sync) {
            getDataStoreOwner().dataStore.putSyncData(key, value)
        } else {
            putInt(key, value)
        }
    }

    @JvmStatic
    fun putLong(key: String, value: Long) {
        getApplicationScope().launch {
            getDataStoreOwner().dataStore.putValue(key, value)
        }
    }

    @JvmStatic
    fun putString(key: String, value: String?) {
        getApplicationScope().launch {
            // Null is stored as "", which getString reads back as null.
            getDataStoreOwner().dataStore.putValue(key, value ?: "")
        }
    }

    @JvmStatic
    fun putStringSync(key: String, value: String?, sync: Boolean) {
        if (sync) {
            getDataStoreOwner().dataStore.putSyncData(key, value ?: "")
        } else {
            putString(key, value)
        }
    }

    @JvmStatic
    fun remove(key: String) {
        getApplicationScope().launch {
            removeData(key)
        }
    }

    private suspend fun removeData(key: String) {
        // Preferences keys are typed, so the stored key is found by name to get the instance edit
        // needs; unknown names return without editing.
        val preKey = getDataStoreOwner().dataStore.data.map {
            it.asMap().keys.firstOrNull { item ->
                TextUtils.equals(key, item.name)
            }
        }.first() ?: return
        getDataStoreOwner().dataStore.edit { preferences ->
            preferences.remove(preKey)
        }
    }

    @JvmStatic
    fun contains(key: String): Boolean {
        // Stays false unless some stored key, of any type, has this name.
        var isContains = false
        // Blocks the calling thread until one snapshot is read.
        runBlocking {
            getDataStoreOwner().dataStore.data.map {
                it.asMap().keys.firstOrNull { item ->
                    TextUtils.equals(item.name, key)
                }?.run {
                    isContains = true
                }
            }.first()
        }
        return isContains
    }
}
