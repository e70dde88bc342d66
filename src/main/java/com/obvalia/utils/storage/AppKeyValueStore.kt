/*
 * A static facade over SPUtil for string, int, long and boolean values, plus existence checks and
 * removal. Each method forwards its arguments unchanged and adds no caching, validation or type
 * conversion of its own. Callers from Java reach it without an instance through @JvmStatic.
 */
package com.obvalia.utils.storage

import com.obvalia.utils.SPUtil

/**
 * 统一的 KV 存储入口：读写、是否存在、删除。
 */
object AppKeyValueStore {

    @JvmStatic
    fun getString(key: String): String? = SPUtil.getString(key)

    @JvmStatic
    fun getStringWithDefault(key: String, defaultValue: String?): String? =
        SPUtil.getStringWithDefault(key, defaultValue)

    @JvmStatic
    fun putString(key: String, value: String?) {
        SPUtil.putString(key, value)
    }

    @JvmStatic
    fun putString(key: String, value: String?, needDataBackup: Boolean) {
        // Three-argument overloads go to SPUtil's putXxxSync methods with the needDataBackup flag.
        // Two-argument overloads go to the plain putXxx methods, so choosing an overload chooses a
        // different SPUtil call.
        SPUtil.putStringSync(key, value, needDataBackup)
    }

    /**
     * Same as putString with the backup flag: [persist] asks that the value survive in the backup.
     */
    @JvmStatic
    fun putStringWithFlag(key: String, value: String?, persist: Boolean) {
        putString(key, value, persist)
    }

    /**
     * The check is by key only, so it cannot tell which type was stored under that key.
     */
    @JvmStatic
    fun hasKey(key: String): Boolean = SPUtil.contains(key)

    @JvmStatic
    fun getInt(key: String): Int = SPUtil.getInt(key)

    /**
     * How a missing key behaves in getInt compared with this default-taking variant is decided by
     * SPUtil, not here.
     */
    @JvmStatic
    fun getIntWithDefault(key: String, defaultValue: Int): Int = SPUtil.getIntWithDefault(key, defaultValue)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        SPUtil.putInt(key, value)
    }

    @JvmStatic
    fun putInt(key: String, value: Int, needDataBackup: Boolean) {
        SPUtil.putIntSync(key, value, needDataBackup)
    }

    @JvmStatic
    fun getLong(key: String): Long = SPUtil.getLong(key)

    @JvmStatic
    fun getLongWithDefault(key: String, defaultValue: Long): Long =
        SPUtil.getLongWithDefault(key, defaultValue)

    /**
     * Longs have no overload taking needDataBackup, so every long write goes through plain
     * putLong.
     */
    @JvmStatic
    fun putLong(key: String, value: Long) {
        SPUtil.putLong(key, value)
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean = SPUtil.getBoolean(key)

    @JvmStatic
    fun getBooleanWithDefault(key: String, defaultValue: Boolean): Boolean =
        SPUtil.getBooleanWithDefault(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        SPUtil.putBoolean(key, value)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean, needDataBackup: Boolean) {
        // Same split as the string and int writes: the flag reaches only the Sync variant.
        SPUtil.putBooleanSync(key, value, needDataBackup)
    }

    @JvmStatic
    fun remove(key: String) {
        // Removal is by key alone, with no type given.
        SPUtil.remove(key)
    }
}
