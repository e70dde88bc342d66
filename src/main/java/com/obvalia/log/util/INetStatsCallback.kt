/*
 * Declares debug and error logging hooks, each taking a tag, message and parameter string.
 */
package com.obvalia.log.util

/**
 * 网络统计回调接口
 */
interface INetStatsCallback {
    fun logDebug(tag: String, message: String, params: String)
    fun logError(tag: String, message: String, params: String)
}
