/*
 * Extension functions on a Preferences DataStore that write, read and clear single values by
 * string key. The runtime type of the value or default picks which typed key is used, so a value
 * must be read back with a default of the same kind it was written with. Writes go through edit,
 * and reads map the data flow to one key with a fallback. The Sync variants wrap the same suspend
 * calls in runBlocking, so the calling thread waits for the disk work.
 */
package com.obvalia.utils.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import java.io.IOException

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// ==========================================
// 1. 写入逻辑 (Put)
// ==========================================

// 内部使用的 suspend 写入函数
private suspend fun DataStore<Preferences>.putStringPref(key: String, value: String) {
    // Each put runs its own edit transaction, so writing several keys this way commits them one at
    // a time rather than together.
    edit { it[stringPreferencesKey(key)] = value }
}

private suspend fun DataStore<Preferences>.putIntPref(key: String, value: Int) {
    edit { it[intPreferencesKey(key)] = value }
}

private suspend fun DataStore<Preferences>.putLongPref(key: String, value: Long) {
    edit { it[longPreferencesKey(key)] = value }
}

private suspend fun DataStore<Preferences>.putFloatPref(key: String, value: Float) {
    edit { it[floatPreferencesKey(key)] = value }
}

private suspend fun DataStore<Preferences>.putDoublePref(key: String, value: Double) {
    edit { it[doublePreferencesKey(key)] = value }
}

private suspend fun DataStore<Preferences>.putBooleanPref(key: String, value: Boolean) {
    edit { it[booleanPreferencesKey(key)] = value }
}

// 不支持的类型会被忽略
suspend fun DataStore<Preferences>.putValue(key: String, value: Any?) {
    // A null value or any other type, such as a List, matches no branch, so nothing is written and
    // no error is raised.
    when (value) {
        is String -> putStringPref(key, value)
        is Int -> putIntPref(key, value)
        is Long -> putLongPref(key, value)
        is Float -> putFloatPref(key, value)
        is Double -> putDoublePref(key, value)
        is Boolean -> putBooleanPref(key, value)
    }
}

// 同步写入，阻塞当前线程直到写入完成
fun DataStore<Preferences>.putSyncData(key: String, value: Any?) {
    // runBlocking holds the calling thread until edit has committed the value.
    runBlocking {
        // The branch order matches putValue: 5 is stored under an int key and 5L under a long key,
        // and these are read back with different defaults.
        when (value) {
            is String -> putStringPref(key, value)
            is Int -> putIntPref(key, value)
            is Long -> putLongPref(key, value)
            is Float -> putFloatPref(key, value)
            is Double -> putDoublePref(key, value)
            is Boolean -> putBooleanPref(key, value)
        }
    }
}

// IO 异常时发出空的偏好设置，其他异常继续抛出
private suspend fun emitEmptyOnIoError(exception: Throwable, collector: FlowCollector<Preferences>) {
    // Only an IOException is replaced by one empty Preferences, so the map step downstream returns
    // the caller's default; other exceptions propagate.
    if (exception is IOException) {
        exception.printStackTrace()
        collector.emit(emptyPreferences())
    } else {
        throw exception
    }
}

// ==========================================
// 2. 读取逻辑
// ==========================================

// --- 2.1 异步 Flow 读取 (Get) ---
private fun DataStore<Preferences>.getString(key: String, defaultValue: String): Flow<String> =
    data
        .catch { emitEmptyOnIoError(it, this) }
        .map { it[stringPreferencesKey(key)] ?: defaultValue }

/**
 * The data flow emits on every change to the store, so this flow re-emits the value even when a
 * different key changed.
 */
private fun DataStore<Preferences>.getInt(key: String, defaultValue: Int): Flow<Int> =
    data
        .catch { emitEmptyOnIoError(it, this) }
        .map { it[intPreferencesKey(key)] ?: defaultValue }

private fun DataStore<Preferences>.getLong(key: String, defaultValue: Long): Flow<Long> =
    data
        .catch { emitEmptyOnIoError(it, this) }
        .map { it[longPreferencesKey(key)] ?: defaultValue }

private fun DataStore<Preferences>.getFloat(key: String, defaultValue: Float): Flow<Float> =
    data
        .catch { emitEmptyOnIoError(it, this) }
        .map { it[floatPreferencesKey(key)] ?: defaultValue }

private fun DataStore<Preferences>.getDouble(key: String, defaultValue: Double): Flow<Double> =
    data
        .catch { emitEmptyOnIoError(it, this) }
        .map { it[doublePreferencesKey(key)] ?: defaultValue }

private fun DataStore<Preferences>.getBoolean(key: String, defaultValue: Boolean): Flow<Boolean> =
    data
        .catch { emitEmptyOnIoError(it, this) }
        .map { it[booleanPreferencesKey(key)] ?: defaultValue }


// --- 2.2 同步直接返回 (Get Sync) ---
fun DataStore<Preferences>.getSyncData(key: String, defaultValue: Any?): Any? = runBlocking {
    // The default's runtime type picks both the key and the result type: getSyncData("n", 0)
    // returns an Int and getSyncData("n", 0L) returns a Long. A null default or any other type
    // returns the default without reading the store. first() takes the current snapshot and stops
    // collecting.
    when (defaultValue) {
        is String -> this@getSyncData.getString(key, defaultValue).first()
        is Int -> this@getSyncData.getInt(key, defaultValue).first()
        is Long -> this@getSyncData.getLong(key, defaultValue).first()
        is Float -> this@getSyncData.getFloat(key, defaultValue).first()
        is Double -> this@getSyncData.getDouble(key, defaultValue).first()
        is Boolean -> this@getSyncData.getBoolean(key, defaultValue).first()
        else -> defaultValue
    }
}

// --- 2.3 清除偏好设置 (Clear) ---
suspend fun DataStore<Preferences>.clearPreferences(): Preferences = edit { it.clear() }

/**
 * Removes every key in this store and blocks until the edit completes, returning the resulting
 * empty Preferences.
 */
fun DataStore<Preferences>.clearSync() = runBlocking { clearPreferences() }
