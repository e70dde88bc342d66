/*
 * Holds one client classroom event (user id, event id, operation type, client time and a JSON
 * payload) and writes it as a flat JSON object.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom

import org.json.JSONObject

class ClassroomAction(
    private val userId: Long,
    private val eventId: Long,
    private val operationType: ClassroomOperationType,
    private val clientTime: Long,
    private val data: JSONObject
) {



    enum class ClassroomOperationType(val code: Int) {
        NetworkEvent(1),
        ClassroomBackgroundEvent(2),
        ClassroomForegroundEvent(3),
        AgoraErorEvent(6);

        companion object

    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("uid", userId)
        json.put("eventid", eventId)
        // The enum's own code is sent, not its ordinal, so AgoraErorEvent goes out as 6 although
        // it is the fourth constant.
        json.put("eventtype", operationType.code)
        json.put("clienttime", clientTime)
        json.put("data", data)
        return json
    }


}
