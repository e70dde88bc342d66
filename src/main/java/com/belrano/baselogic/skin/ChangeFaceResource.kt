/*
 * Holds one resource record's fields; id and expired are bare constructor parameters, so neither
 * is stored as a property.
 */
package com.belrano.baselogic.skin

import org.json.JSONObject

class ChangeFaceResource(
    id: Long,
    val resourceId: Long,
    val timestamp: Long,
    val theme_name: String,
    val ver: String,
    val url: String?,
    val md5: String?,
    expired: Int,
    val extra: JSONObject?
)
