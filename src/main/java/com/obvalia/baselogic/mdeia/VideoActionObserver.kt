/*
 * Receives the pause and drag action arrays dispatched for one tag.
 */
package com.obvalia.baselogic.mdeia

import org.json.JSONArray

interface VideoActionObserver {
    fun onActions(pauseAction: JSONArray, dragAction: JSONArray)
}
