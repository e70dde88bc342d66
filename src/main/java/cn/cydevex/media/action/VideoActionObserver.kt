/*
 * Receives the pause and drag action arrays that VideoActionManager dispatches.
 */
package cn.cydevex.media.action

import org.json.JSONArray

interface VideoActionObserver {
    fun onActions(pauseAction: JSONArray, dragAction: JSONArray)
}
