/*
 * Turns a JSON response into a recent-lesson record and keeps a companion-level cache of profiles
 * from "ext.users", so the teacher can later be looked up by id. parse fills that cache first,
 * then builds the record from "ent.classroominfos" and sets roomstate on it. The flag functions
 * each test one int code for the value 1, and matching properties expose the same results. teacher
 * only finds a profile if a parse call has cached that id.
 */
package com.rendavel.home.junior.model

import android.util.LongSparseArray
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import org.json.JSONObject

class RecentAppointment(
    val lessonid: Long,
    val stamp: Long,
    val kid: Long,
    val teaid: Long?,

    val coursewareid: Long,
    val reviewid: Long,
    val previewid: Long,
    val title: String,
    val ctype: Int?,

    val sectype: Int?,
    val ltype: Int?,

    val tp: Int?,

    /**
     * 词汇课预习文件 URL
     */
    val wordPreviewUrl: String? = null
) {

    var nextlessoninfo: Nextlessoninfo? = null

    /**
     * 教室状态 (classroominfos "roomstate"); the junior card shows a toast instead of entering when it is 2.
     */
    var roomstate: Int = 0

    /**
     * Gives zero ids and codes, an empty title, a null wordPreviewUrl and a roomstate of 0.
     */
    constructor() : this(0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, 0)

    class Nextlessoninfo(
        val progresstitle: String,
        val coursewaretitle: String,
        val background: String,
        val kid: Long
    ) {

    }

    /**
     * Gives 1 when tp is 1 and 0 for any other tp, including null.
     */
    fun getReviewstatus(): Int {
        return if (isEvaluation()) {
            1
        } else {
            0
        }
    }

    /**
     * A null sectype or any value other than 1 gives false.
     */
    fun isReviewClass(): Boolean {
        return sectype == 1
    }

    /**
     * 附加课
     */
    fun isViceCourse(): Boolean {
        return ltype == 1
    }

    /**
     * 课程分类类型为 1 时是 AI 课
     */
    fun isAiClass(): Boolean {
        return ctype == 1
    }

    /**
     * 是否评估课
     */
    fun isEvaluation(): Boolean {
        return tp == 1
    }

    // Callers read these as properties too; the JVM names keep them apart from the functions.
    val reviewstatus: Int @JvmName("reviewstatusProperty") get() = getReviewstatus()
    val isViceCourse: Boolean @JvmName("viceCourseProperty") get() = isViceCourse()
    val isAiClass: Boolean @JvmName("aiClassProperty") get() = isAiClass()
    val isEvaluation: Boolean @JvmName("evaluationProperty") get() = isEvaluation()



    companion object {

        // Shared by all instances and filled by every parse call. A profile with an id that is
        // already cached replaces the old entry.
        private val users = LongSparseArray<ServicerProfile>()
        fun parse(json: JSONObject?): RecentAppointment? {
            try {
                val ext = json?.optJSONObject("ext")
                val userObjs = ext?.optJSONArray("users")

                // A missing or empty users array leaves the cache as it was.
                if (userObjs != null && userObjs.length() > 0) {
                    val size = userObjs.length()

                    for (i in 0 until size) {
                        val memberInfo = MemberInfo().fromJson(userObjs.optJSONObject(i))
                        val servicerProfile = ServicerProfile(memberInfo)
                        users.put(servicerProfile.id, servicerProfile)
                    }
                }

                val ent = json?.optJSONObject("ent")
                val classInfo = ent?.optJSONObject("classroominfos")
                // Missing keys become 0 for numbers and "" for strings, so teaid is 0 rather than
                // null after parsing. The inner return exits parse directly, and a missing
                // classroominfos gives null.
                return classInfo?.let {
                    return RecentAppointment(
                        it.optLong("lessonid"),
                        it.optLong("stamp"),
                        it.optLong("kid"),
                        it.optLong("teaid"),
                        it.optLong("coursewareid"),
                        it.optLong("reviewid"),
                        it.optLong("previewid"),
                        it.optString("title"),
                        it.optInt("ctype"),
                        it.optInt("sectype"),
                        it.optInt("ltype"),
                        it.optInt("tp"),
                        it.optString("word_preview_url")
                    ).apply { roomstate = it.optInt("roomstate") }
                }
            } catch (ignored: Exception) {
            }

            // Reached only when parsing threw an exception.
            return null
        }
    }


    /**
     * Gives null when teaid is null or when no parse call has cached that id.
     */
    val teacher: ServicerProfile?
        get() = teaid?.let {
            users.get(it)
        }
}
