/*
 * Forwards string reads and writes to one optional NetworkDataListener; with none set, writes are
 * dropped and reads return the callback argument.
 */
package com.obvalia.network.logger

object NetworkDataManager {
    private var listener: NetworkDataListener? = null

    fun getString(key: String, callback: String): String {
        return listener?.getString(key, callback) ?: callback
    }

    fun putString(key: String, value: String, apply: Boolean) {
        listener?.store(key, value, apply)
    }

    fun setListener(listener: NetworkDataListener?) {
        NetworkDataManager.listener = listener
    }
}
