/*
 * Wraps one error message and writes it as JSON under the key msg.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom

import org.json.JSONObject

class ClassroomAgoraErr(private val message: String) {


    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("msg", message)
        return json
    }


}
