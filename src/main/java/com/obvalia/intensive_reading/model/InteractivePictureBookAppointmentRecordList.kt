/*
 * Queries the same hold-list endpoint as the appointment list for one course id. Each entry is
 * parsed into a history record instead of an appointment.
 */
package com.obvalia.intensive_reading.model

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

class InteractivePictureBookAppointmentRecordList(val courseId: Long = 0) :
    QueryList<InteractivePictureBookAppointmentRecord>() {

    /**
     * Delegates to the record parser. It yields null only if the parser does, which for a non-null
     * object it does not.
     */
    override fun parseItem(`object`: JSONObject): InteractivePictureBookAppointmentRecord? {
        return InteractivePictureBookAppointmentRecord.parse(`object`)
    }

    override fun fillQueryBody(body: JSONObject?) {
        super.fillQueryBody(body)
        body?.put("kid", courseId)
    }

    override fun getQueryUrlSuffix(): String {
        return "/ugc/interactclass/classroomtime/hold/list"
    }
}
