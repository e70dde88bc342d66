/*
 * Describes a network error by type, optional message and klapi value, and serializes all three to
 * a JSONObject. The type is written as its integer code under errortype.
 */
package com.jalroria.classroom.old.model

import org.json.JSONObject

class ClassroomNetworkErr(val type: NetworkErrType, val message: String?, val klapi: String) {

    enum class NetworkErrType(private val mValue: Int) {
        RendaVelServerErr(1),
        AgoraErr(2)
        ;

        fun value(): Int {
            return mValue
        }

        companion object {

            /**
             * Unknown codes fall back to RendaVelServerErr rather than throwing.
             */
            fun fromValue(value: Int): NetworkErrType {
                for (item in NetworkErrType.values()) {
                    if (item.value() == value) {
                        return item
                    }
                }
                return NetworkErrType.RendaVelServerErr
            }
        }
    }

    fun toJson(): JSONObject {

        val obj = JSONObject()
        obj.put ("errortype", type.value())
        // The message is nullable; org.json's put removes the key when the value is null, so msg
        // is then absent from the output.
        obj.put ("msg", message)
        obj.put ("klapi", klapi)

        return obj
    }


}
