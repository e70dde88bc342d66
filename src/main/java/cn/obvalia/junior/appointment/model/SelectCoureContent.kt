/*
 * Turns a course-selection JSON response into a list of selectable course entries. parseList walks
 * the "majorcurriculuminfo" array under "ent" and, for each entry with a nonzero teacher id, looks
 * up that teacher in the "userinfos" object under "ext". Every entry is built with select set to
 * false, so the caller owns selection state afterwards.
 */
package cn.obvalia.junior.appointment.model

import com.obvalia.image.MemberInfo
import com.obvalia.talk.profile.profile.ServicerProfile
import org.json.JSONObject

/**
 * One course row; select is mutable and is toggled by whoever shows the list, while the other
 * stored fields are fixed after construction.
 */
class SelectCoureContent(
    val curriculumtitle: String,
    val kid: Long,
    val sid: Long,
    val totallessonnum: Long,
    val leftlessonnum: Long,
    jumptitle: String,
    jumproute: String,
    teaid: Long,
    teacher: MemberInfo?,
    stype: Int,
    ctype: Int,
    var select: Boolean,
    fixedforbid:Boolean,
    fixedforbidalert:String
) {
    /**
     * 教师
     */
    val teacher: MemberInfo?
    var fixedforbid:Boolean
        /**
         * Only code inside this class can change the forbid flag after init.
         */
        private set
    /**
     * Holds the text passed in as fixedforbidalert.
     */
    var fixedforbidmsg:String
        private set
    val stype: Int
    val ctype: Int

    /**
     * Copies the constructor arguments that are not declared as properties into the matching
     * fields.
     */
    init {
        this.teacher = teacher
        this.fixedforbid = fixedforbid
        this.fixedforbidmsg = fixedforbidalert
        this.stype = stype
        this.ctype = ctype
    }

    companion object {
        fun parseList(jsonObject: JSONObject): List<SelectCoureContent>? {
            // A missing "ext" or "ent" is replaced by an empty object, so the following opt calls
            // return null instead of failing on a null receiver.
            val ext = jsonObject.optJSONObject("ext") ?: JSONObject()
            val ent = jsonObject.optJSONObject("ent") ?: JSONObject()
            val userInfos = ext.optJSONObject("userinfos")
            val array = ent.optJSONArray("majorcurriculuminfo")
            val list = ArrayList<SelectCoureContent>()
            try {
                // If "majorcurriculuminfo" is absent, array is null and this call throws inside
                // the try, so an empty list is returned; a failure partway through returns the
                // entries parsed so far.
                val count = array.length()
                if (count > 0) {
                    var i = 0
                    while (i < count) {
                        val obj = array.optJSONObject(i)
                        var teaid = obj.optLong("teaid")
                        val profile = ServicerProfile()
                        var teacher: MemberInfo? = null
                        // A teacher id of 0 skips the lookup and leaves teacher null.
                        if (teaid == 0L) {
                        } else {
                            // Teacher details are keyed by the id as a string, e.g. teaid 42 reads
                            // userinfos["42"].
                            val user = userInfos.optJSONObject(
                                teaid.toString()
                            )
                            teacher = profile.parse(user)
                        }
                        val curriculumtitle = obj.optString("curriculumtitle")
                        val kid = obj.optLong("kid")
                        val sid = obj.optLong("sid")
                        val totallessonnum = obj.optLong("totallessonnum")
                        val leftlessonnum = obj.optLong("leftlessonnum")
                        val jumptitle = obj.optString("jumptitle")
                        val jumproute = obj.optString("jumproute")
                        val stype = obj.optInt("stype")
                        val ctype = obj.optInt("ctype")
                        val fixedforbid = obj.optBoolean("fixedforbid")
                        val fixedforbidalert = obj.optString("fixedforbidalert")
                        val course: SelectCoureContent = SelectCoureContent(
                            curriculumtitle,
                            kid,
                            sid,
                            totallessonnum,
                            leftlessonnum,
                            jumptitle,
                            jumproute,
                            teaid,
                            teacher,
                            stype,
                            ctype,
                            false,
                            fixedforbid,
                            fixedforbidalert
                        )
                        list.add(course)
                        i++
                    }
                }
            } catch (e: Exception) {
            }
            return list
        }
    }
}
