/*
 * Writes a network error as JSON with the numeric type code, the message and the klapi value.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom

import org.json.JSONObject

class ClassroomNetworkErr(
    private val type: NetworkErrType,
    private val msg: String?,
    private val klapi: String
) {

    enum class NetworkErrType(val code: Int) {
        RendaVelServerErr(1),
        AgoraErr(2);

        companion object
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("errortype", type.code)
        // When msg is null, org.json's put removes the key, so msg is left out of the JSON.
        json.put("msg", msg)
        json.put("klapi", klapi)
        return json
    }


}
