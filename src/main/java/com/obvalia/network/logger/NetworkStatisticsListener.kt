/*
 * Receives a statistics event made of an outcome flag, an error code and extra JSON data.
 */
package com.obvalia.network.logger

import org.json.JSONObject

/**
 * 网络统计监听。
 */
fun interface NetworkStatisticsListener {
    fun onStatistics(success: Boolean, errorCode: Int, mapData: JSONObject)
}
