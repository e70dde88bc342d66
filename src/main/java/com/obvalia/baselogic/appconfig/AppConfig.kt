package com.obvalia.baselogic.appconfig

import java.util.concurrent.ConcurrentHashMap

/**
 * Feature switches and policy paths of the app module, written at pre-initialisation and read by
 * the shared code. Values live for the process; an unset key gives the caller's default.
 */
object AppConfig {

    @JvmField
    val instance = this

    private val values = ConcurrentHashMap<String, Any>()

    fun putBoolean(key: String, value: Boolean) {
        values[key] = value
    }

    fun putString(key: String, value: String) {
        values[key] = value
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return values[key] as? Boolean ?: defaultValue
    }

    fun getString(key: String, defaultValue: String = ""): String {
        return values[key] as? String ?: defaultValue
    }
}
