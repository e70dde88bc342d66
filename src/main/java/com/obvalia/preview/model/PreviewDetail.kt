/*
 * Holds one preview item read from a JSON object; parse fills every field from fixed short keys,
 * and a null object resets each field to 0 or an empty string.
 */
package com.obvalia.preview.model

import org.json.JSONObject

class PreviewDetail {
    var id: Long = 0L
        private set
    var previewId: Long = 0L
        private set
    var createTime = 0L
    var picture = ""
        private set
    var audioEnglish = ""
    var audio = ""

    fun parse(json: JSONObject?) {
        previewId = json?.optLong("reviewid") ?: 0
        picture = json?.optString("origin") ?: ""
        audioEnglish = json?.optString("audioe") ?: ""
        audio = json?.optString("audio") ?: ""
        id = json?.optLong("id") ?: 0
        createTime = json?.optLong("ct") ?: 0
    }
}
