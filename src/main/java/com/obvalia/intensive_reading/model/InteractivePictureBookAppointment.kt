/*
 * Holds one booked picture-book class, built from a JSON object. The constructor is private and
 * every setter is private, so `parse` is the only way to create and fill an instance. After that
 * the object is read-only to callers. It is `Serializable`, so a whole instance can be passed
 * along as one value.
 */
package com.obvalia.intensive_reading.model

import java.io.Serializable
import org.json.JSONObject

/**
 * The only caller of this constructor is `parse` in the companion.
 */
class InteractivePictureBookAppointment private constructor() : Serializable {

    var mStartTime: Long = 0
        private set
    var mAvatar: String = ""
        private set
    var mLessonName: String = ""
        private set
    var mLevelTitle: String = ""
        private set
    var mCourseId: Long = 0
        private set
    var mCoursewareId: Long = 0
        private set
    var mSectionId: Long = 0
        private set

    // 距离开课留个时长
    var mLeftSeconds: Long = 0
        private set

    // 是否有预习内容
    var mHasPreview: Boolean = false
        private set

    var mUnitTitle: String = ""
        private set

    var mSecVersion: Int = 0
        private set

    companion object {
        /**
         * Returns null for a null object. Otherwise it reads each field with `opt*`, so a missing
         * or mistyped key gives "" for strings, 0 for numbers and false for the flag, and never
         * throws.
         */
        fun parse(`object`: JSONObject?): InteractivePictureBookAppointment? {
            if (`object` == null) {
                return null
            }

            val appointment = InteractivePictureBookAppointment()
            appointment.mAvatar = `object`.optString("coverpage")
            appointment.mLessonName = `object`.optString("title")
            appointment.mLevelTitle = `object`.optString("leveltitle")
            appointment.mStartTime = `object`.optLong("stamp")
            appointment.mCourseId = `object`.optLong("kid")
            appointment.mCoursewareId = `object`.optLong("coursewareid")
            appointment.mSectionId = `object`.optLong("secid")
            // This is stored as is. It is not recomputed from `mStartTime` or the current clock,
            // so it only reflects the moment the server answered.
            appointment.mLeftSeconds = `object`.optLong("leftstartsec")
            appointment.mHasPreview = `object`.optBoolean("haspreview")
            appointment.mUnitTitle = `object`.optString("unittitle")
            appointment.mSecVersion = `object`.optInt("secver")
            return appointment
        }
    }

}
