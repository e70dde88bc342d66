/*
 * Wraps an error message and serializes it as a JSONObject with the single key msg.
 */
package com.jalroria.classroom.old.model

import org.json.JSONException
import org.json.JSONObject

class ClassroomAgoraErr(val message: String) {

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val obj = JSONObject()
        obj.put ("msg", message)

        return obj
    }

}
