/*
 * Queries a user's video state and receives video updates as JSON.
 */
package com.rendavel.classroom.base.bridge.callback

import org.json.JSONObject

interface InitUserVideoCallback {

    fun getUserVideoState(param: JSONObject): Int

    fun onUserVideoUpdated(param: JSONObject)

}
