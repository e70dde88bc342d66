/*
 * Computes a drag offset from JSON and receives per-user drag updates.
 */
package com.rendavel.classroom.base.bridge.callback

import org.json.JSONObject

interface InitDragVideoCallback {

    fun computeDragOffset(param: JSONObject):Int

    fun onVideoDragged(uid: Long, offset: Float)
}
