/*
 * Describes a classroom network error by type, message and the klapi value, and turns it into a
 * JSONObject.
 */
package com.rendavel.classroom.old.model

import org.json.JSONObject

class ClassroomNetworkErr(type: NetworkErrType, message: String?, klapi: String) {
    val type = type
    val message = message
    val klapi = klapi

    fun toJson(): JSONObject{
        val result = JSONObject()

        // Writes 1 for RendaVelServerErr or 2 for AgoraErr.
        result.put("errortype", type.value())
        // If message is null, org.json drops the "msg" key instead of storing a null.
        result.put("msg", message)
        result.put("klapi", klapi)

        return result
    }

    enum class NetworkErrType(private val mValue: Int) {
        RendaVelServerErr(1),
        AgoraErr(2);

        fun value(): Int {
            return mValue
        }

        companion object {
            fun fromValue(type: Int): NetworkErrType{
                // Unknown codes map to RendaVelServerErr instead of throwing.
                return NetworkErrType.values().find { it.value() == type } ?: RendaVelServerErr
            }
        }
    }
}
