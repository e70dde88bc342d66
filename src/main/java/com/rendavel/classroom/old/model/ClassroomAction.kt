/*
 * Holds one classroom event and turns it into a JSONObject for reporting, with the event type
 * written as its integer code.
 */
package com.rendavel.classroom.old.model

import org.json.JSONObject

class ClassroomAction(user: Long, eventId: Long, eventType: ClassroomOperationType, clientTime: Long, data: JSONObject) {
    val user = user
    val eventId = eventId
    val eventType = eventType
    val clientTime = clientTime
    val data = data

    fun toJson(): JSONObject{
        val result = JSONObject()

        result.put("uid", user)
        result.put("eventid", eventId)
        // Writes the enum's code, for example 2 for ClassroomBackgroundEvent.
        result.put("eventtype", eventType.value())
        result.put("clienttime", clientTime)
        // The payload is nested as a JSON object under "data".
        result.put("data", data)
        return result
    }

    enum class ClassroomOperationType(private val mValue: Int) {
        NetworkEvent(1),
        ClassroomBackgroundEvent(2),
        ClassroomForegroundEvent(3);

        fun value(): Int {
            return mValue
        }

        companion object {
            fun fromValue(type: Int): ClassroomOperationType{
                // Any unknown code, such as 9, falls back to NetworkEvent instead of throwing.
                return values().find { it.value() == type } ?: NetworkEvent
            }
        }
    }
}
