/*
 * Immutable record of one theme resource: id, st, et, name, version, optional download link, local
 * directory, priority and JSON payload.
 */
package com.obvalia.baselogic.skin

import org.json.JSONObject

data class ChangeFaceResource(
    val id: Long,
    val st: Long,
    val et: Long,
    val theme_name: String,
    val ver: String,
    val download_link: String?,
    val dirPath: String?,
    val theme_priority: Int,
    val payloadObject: JSONObject?
)
