/*
 * Queries a user's view type and receives view-type changes by user id.
 */
package com.rendavel.classroom.base.bridge.callback

import org.json.JSONObject

interface InitUserViewCallback {

    fun getUserViewType(param: JSONObject): Int

    fun onUserViewChanged(userId: Long, userViewType: String)

}
