/*
 * Wraps one error message and turns it into a JSONObject under the key "msg".
 */
package com.rendavel.classroom.old.model

import org.json.JSONException
import org.json.JSONObject

class ClassroomAgoraErr(message: String) {
    val message = message

    @Throws(JSONException::class)
    fun toJson(): JSONObject{
        val result = JSONObject()

        result.put("msg", message)
        return result
    }
}
