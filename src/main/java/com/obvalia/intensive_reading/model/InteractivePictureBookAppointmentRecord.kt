/*
 * One row of a class-record history: a timestamp, whether the class is finished, whether it is
 * open, and its content text. `parse` builds a row from server JSON. `mockRecord` builds a fixed
 * sample list without any request. Being a data class, two rows with equal values compare equal
 * and share a hash code.
 */
package com.obvalia.intensive_reading.model

import org.json.JSONObject

data class InteractivePictureBookAppointmentRecord(
    val stamp: Long,
    val isFinished: Boolean,
    val isOpen: Boolean,
    val content: String?
) {

    companion object {

        /**
         * Builds eight rows in order. Rows 1–2 are finished and open, rows 3–4 are open but not
         * finished, and rows 5–8 are neither. Rows 1–6 share the current time in seconds as their
         * stamp. Rows 7–8 have stamp 0.
         */
        fun mockRecord(): ArrayList<InteractivePictureBookAppointmentRecord> {
            val mockData = ArrayList<InteractivePictureBookAppointmentRecord>()
            // Milliseconds divided by 1000, so a clock of 1,700,000,123,456 ms becomes
            // 1,700,000,123 s.
            val timeInSeconds = System.currentTimeMillis() / 1000
            mockData.add(
                InteractivePictureBookAppointmentRecord(
                    timeInSeconds,
                    true,
                    true,
                    "第一节"
                )
            )
            mockData.add(
                InteractivePictureBookAppointmentRecord(
                    timeInSeconds,
                    true,
                    true,
                    "第二节"
                )
            )
            mockData.add(
                InteractivePictureBookAppointmentRecord(
                    timeInSeconds,
                    false,
                    true,
                    "第三节"
                )
            )
            mockData.add(
                InteractivePictureBookAppointmentRecord(
                    timeInSeconds,
                    false,
                    true,
                    "第四节"
                )
            )
            mockData.add(
                InteractivePictureBookAppointmentRecord(
                    timeInSeconds,
                    false,
                    false,
                    "第五节"
                )
            )
            mockData.add(
                InteractivePictureBookAppointmentRecord(
                    timeInSeconds,
                    false,
                    false,
                    "第六节"
                )
            )
            mockData.add(
                InteractivePictureBookAppointmentRecord(
                    0,
                    false,
                    false,
                    "第七节"
                )
            )
            mockData.add(
                InteractivePictureBookAppointmentRecord(
                    0,
                    false,
                    false,
                    "第八节"
                )
            )

            return mockData
        }

        /**
         * Returns null only for a null object. Missing keys fall back to 0, false or "" through
         * the `opt*` calls.
         */
        fun parse(jsonObject: JSONObject?): InteractivePictureBookAppointmentRecord? {
            if (jsonObject == null) {
                return null
            }
            val stamp = jsonObject.optLong("stamp")
            val isFinished = jsonObject.optBoolean("isfinish")
            val isOpen = jsonObject.optBoolean("isopen")
            // `optString` returns "" for a missing key, so `content` comes out non-null here even
            // though the property type allows null.
            val content = jsonObject.optString("content")
            return InteractivePictureBookAppointmentRecord(
                stamp,
                isFinished,
                isOpen,
                content
            )
        }
    }
}
