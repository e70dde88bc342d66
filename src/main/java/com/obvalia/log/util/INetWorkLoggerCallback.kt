/*
 * Defines hooks for network-layer events built on OkHttp types: a record of results with retry
 * count and host, a completed response, an error response with message, and a failed call with its
 * IOException.
 */
package com.obvalia.log.util

import java.io.IOException

import okhttp3.Call
import okhttp3.Connection
import okhttp3.Request
import okhttp3.Response

/**
 * 网络层事件回调
 */
interface INetWorkLoggerCallback {
    fun onRecord(type: String, result: List<Map<String, Any?>>, retryCount: Int, host: String, phpUrl: String, params: String)
    fun onResponse(call: Call, response: Response, connection: Connection?, duration: Int)
    fun onResponseError(call: Call, response: Response, duration: Int, message: String)
    fun onCallFailed(startTime: Long, call: Call, request: Request, connection: Connection?, duration: Int, ex: IOException)
}
