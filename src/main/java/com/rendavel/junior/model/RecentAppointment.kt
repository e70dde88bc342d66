/*
 * Builds a recent-appointment record from a JSON response. Lesson fields come from
 * ent.classroominfos, and teacher profiles from ext.users go into a companion cache shared by
 * every instance. parse fills that cache before it constructs the object, so teacherProfile finds
 * a teacher only after some parse call has seen that teacher's id. The getters turn the stored
 * status, course-type and flag codes into booleans.
 */
package com.rendavel.junior.model

import android.util.LongSparseArray
import com.obvalia.image.MemberInfo
import com.obvalia.talk.profile.profile.ServicerProfile
import org.json.JSONObject

class RecentAppointment(val lessonId: Long, secId: Long?, val stamp: Long, val kid: Long, private val teacherId: Long?,
                        val coursewareId: Long, reviewId: Long, val previewId: Long, title: String,
                        val reviewStatus: Int?, private val courseType: Int?, private val status: Int?, relateA: Int?, disp: Int?, val relateFlag: Int?) {
    /**
     * Fills every field with 0 and the title with an empty string.
     */
    constructor() : this(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, "", 0, 0, 0, 0, 0, 0)

    companion object {
        // Keyed by ServicerProfile.id; a later user with the same id replaces the earlier entry.
        private val profileCache: LongSparseArray<ServicerProfile>
                = LongSparseArray()

        // Returns null when the JSON lacks the expected objects
        fun parse(jsonObject: JSONObject): RecentAppointment? {
            // If ent or ext is missing, optJSONObject yields null and the next call on it throws,
            // which the catch turns into null. A missing users array only skips caching.
            return try {
                val ent = jsonObject.optJSONObject("ent")
                val classroomInfos = ent.optJSONObject("classroominfos")
                val ext = jsonObject.optJSONObject("ext")
                val users = ext.optJSONArray("users")
                if (users != null && users.length() > 0) {
                    for (i in 0 until users.length()) {
                        val memberInfo = MemberInfo().parseFromJson(users.optJSONObject(i))
                        val servicerProfile = ServicerProfile(memberInfo)
                        profileCache.put(servicerProfile.id, servicerProfile)
                    }
                }

                // Arguments bind by position, so "idx" feeds courseType, "ctype" feeds status and
                // "ltype" feeds relateFlag. Missing keys read as 0 or "", so an absent teaid gives
                // teacherId 0, not null.
                RecentAppointment(
                        classroomInfos.optLong("lessonid"),
                        classroomInfos.optLong("secid"),
                        classroomInfos.optLong("stamp"),
                        classroomInfos.optLong("kid"),
                        classroomInfos.optLong("teaid"),
                        classroomInfos.optLong("coursewareid"),
                        classroomInfos.optLong("reviewid"),
                        classroomInfos.optLong("previewid"),
                        classroomInfos.optString("title"),
                        classroomInfos.optInt("reviewstatus"),
                        classroomInfos.optInt("idx"),
                        classroomInfos.optInt("ctype"),
                        classroomInfos.optInt("relatea"),
                        classroomInfos.optInt("disp"),
                        classroomInfos.optInt("ltype")
                )
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Null when teacherId is null or no cached profile has that id.
     */
    val teacherProfile: ServicerProfile?
        get() = teacherId?.let { profileCache[it] }

    val isStatusOn: Boolean
        get() = status == 1

    /**
     * True only when the value read from "idx" is 10.
     */
    val isTypeTen: Boolean
        get() = courseType == 10

    val isRelateFlagOn: Boolean
        get() = relateFlag == 1

    class Nextlessoninfo(val progresstitle: String, val coursewaretitle: String, val background: String,
                         val stamp: Long) {

    }

    /**
     * parse never sets this, so it stays null until a caller assigns it.
     */
    var nextLessonInfo: Nextlessoninfo? = null
}
