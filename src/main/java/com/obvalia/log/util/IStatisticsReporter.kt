/*
 * Reports a named event with JSON parameters, signalling the outcome through success or fail
 * callbacks.
 */
package com.obvalia.log.util

import org.json.JSONObject

/**
 * 外部统计上报接口
 */
interface IStatisticsReporter {
    fun reportEvent(event: String, params: JSONObject, success: () -> Unit, fail: () -> Unit)
}
