/*
 * Storage backend for the string key-value pairs NetworkDataManager reads and writes.
 */
package com.obvalia.network.logger

interface NetworkDataListener {
    fun store(k: String, v: String, callback: Boolean)
    fun getString(k: String, callback: String): String?
}
