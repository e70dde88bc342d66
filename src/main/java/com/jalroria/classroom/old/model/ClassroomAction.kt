/*
 * Models one classroom event (user, event id, type, client time and a data payload) and serializes
 * it to a JSONObject keyed uid, eventid, eventtype, clienttime and data. The nested enum supplies
 * the integer written under eventtype.
 */
package com.jalroria.classroom.old.model

import org.json.JSONObject

class ClassroomAction(val user: Long, val eventId: Long, val eventType: ClassroomOperationType, val clientTime: Long, val data: JSONObject) {

    enum class ClassroomOperationType(private val mValue: Int) {
        NetworkEvent(1),
        ClassroomBackgroundEvent(2),
        ClassroomForegroundEvent(3);

        fun value(): Int {
            return mValue
        }

        companion object {

            /**
             * Linear search over the constants; an unmatched code such as 7 yields NetworkEvent
             * instead of throwing.
             */
            fun fromValue(value: Int): ClassroomOperationType {
                for (item in ClassroomOperationType.values()) {
                    if (item.value() == value) {
                        return item
                    }
                }
                return ClassroomOperationType.NetworkEvent
            }
        }
    }

    fun toJson(): JSONObject {
        val obj = JSONObject()
        obj.put("uid", user)
        obj.put("eventid", eventId)
        obj.put("eventtype", eventType.value())
        obj.put("clienttime", clientTime)
        obj.put("data", data)
        return obj
    }
}
