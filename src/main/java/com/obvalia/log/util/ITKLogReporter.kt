/*
 * Uploads a log as raw bytes with an app id and optional extra parameters, or as a JSON object;
 * success yields JSON, failure an integer code and two optional strings.
 */
package com.obvalia.log.util

import org.json.JSONObject

/**
 * TKLog 服务端上报接口
 */
interface ITKLogReporter {
    fun uploadLog(
        name: String,
        data: ByteArray,
        appId: Int,
        extraParams: LinkedHashMap<String, String>?,
        success: (JSONObject) -> Unit,
        fail: (Int, String?, String?) -> Unit,
    )

    fun uploadJsonLog(
        name: String,
        data: JSONObject,
        success: (JSONObject) -> Unit,
        fail: (Int, String?, String?) -> Unit,
    )
}
