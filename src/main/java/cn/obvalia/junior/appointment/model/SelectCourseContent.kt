/*
 * Turns a course-list response into SelectCourseContent entries, each joined with its teacher
 * profile and any sub-courses. parse walks ent.majorcurriculuminfo, looks up each course's teacher
 * under ext.userinfos by its teaid, builds K12SubCourse entries from subkids that inherit the
 * parent's grade, and keeps the courses in array order. Only the forbid flag and its alert stay
 * mutable after parsing.
 */
package cn.obvalia.junior.appointment.model

import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import com.obvalia.compose.extension.forEachJsonItem
import org.json.JSONObject

/**
 * One selectable course; fixedforbid and fixedforbidalert are var, while every other field is
 * fixed at construction.
 */
class SelectCourseContent(
    //课程id
    val kid: Long,
    val sid: Long,
    //课程名称
    val courseTitle: String,
    //总课次
    val totalLesson: Long,
    //待排课次
    val leftLesson: Long,
    //老师
    val teacherInfo: MemberInfo?,
    //课程系列与普通课程标识
    val stype: Int,
    //课程类型标识
    val ctype: Int,
    //如果是k12课程的 k12 年级
    val k12Grade: Int,
    //是否禁止排课
    var fixedforbid: Boolean,
    //如果fixedforbid为true 请提示此课程禁止排课的原因
    var fixedforbidalert: String,
    val subCourses:List<K12SubCourse> = emptyList()
) {
    companion object {
        /**
         * Returns an empty list when ent or majorcurriculuminfo is absent, and skips entries that
         * are not JSON objects instead of failing on them.
         */
        fun parse(json: JSONObject): List<SelectCourseContent> {
            val ext = json.optJSONObject("ext")
            val userInfos = ext?.optJSONObject("userinfos")
            val ent = json.optJSONObject("ent")
            val majorcurriculuminfo = ent?.optJSONArray("majorcurriculuminfo")
            val result = mutableListOf<SelectCourseContent>()
            // An exception stops the walk but keeps the courses already added, so a bad entry
            // midway yields a shorter list rather than none.
            try {
                majorcurriculuminfo?.forEachJsonItem { jsonItem ->
                    if (jsonItem is JSONObject) {
                        val teaId = jsonItem.optLong("teaid")
                        val k12Grade = jsonItem.optInt("k12grade")
                        // userinfos is keyed by the teacher id as a string, so teaid 42 is read
                        // from key "42"; a missing key or absent userinfos leaves teacherInfo
                        // null.
                        val teacherJson = userInfos?.optJSONObject(teaId.toString())
                        val teacherInfo: MemberInfo? =
                            if (teacherJson != null) ServicerProfile().fromJson(teacherJson) else null
                        val subKids = jsonItem.optJSONArray("subkids")
                        // Each sub-course takes the parent's k12grade, since sub entries supply
                        // only their own kid and title; without a subkids array the list is empty.
                        val subCourses: List<K12SubCourse> = if (subKids != null) {
                            val subList = mutableListOf<K12SubCourse>()
                            subKids.forEachJsonItem { subJsonItem ->
                                if (subJsonItem is JSONObject) {
                                    val subKid = subJsonItem.optLong("kid")
                                    val subCurriculumTitle = subJsonItem.optString("curriculumtitle")
                                    val subCourse = K12SubCourse(
                                        grade = k12Grade,
                                        kid = subKid,
                                        courseTitle = subCurriculumTitle
                                    )
                                    subList.add(subCourse)
                                }
                            }
                            subList
                        } else {
                            emptyList()
                        }
                        // Missing numeric fields fall back to zero and a missing fixedforbid to
                        // false, so absent keys do not stop the course from being added.
                        val courseTitle = jsonItem.optString("curriculumtitle")
                        val kid = jsonItem.optLong("kid")
                        val sid = jsonItem.optLong("sid")
                        val totalLesson = jsonItem.optLong("totallessonnum")
                        val leftLesson = jsonItem.optLong("leftlessonnum")
                        val stype = jsonItem.optInt("stype")
                        val ctype = jsonItem.optInt("ctype")
                        val forbid =
                            jsonItem.optBoolean("fixedforbid")
                        val forbidAlert = jsonItem.optString("fixedforbidalert")
                        val content =
                            SelectCourseContent(
                                kid = kid, sid = sid, courseTitle = courseTitle,
                                totalLesson = totalLesson, leftLesson = leftLesson,
                                teacherInfo = teacherInfo, stype = stype, ctype = ctype,
                                k12Grade = k12Grade, fixedforbid = forbid, fixedforbidalert = forbidAlert,
                                subCourses = subCourses
                            )
                        result.add(content)
                    }
                }
            } catch (_: Exception) {
            }
            return result
        }
    }
}
