/*
 * Models one lesson read from a JSON object. fromJson fills the fields and returns the same
 * instance, so it can be chained. putTeacher stores teacher profiles keyed by id, and the teacher
 * property looks up that map with teacherId, so it stays null until a profile with a matching id
 * has been put. The public ids have private setters, so fromJson is the only way they change.
 */
package cn.obvalia.talk.module.appointment.model

import android.text.TextUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import org.json.JSONObject
import java.io.Serializable

class SingleClass : Serializable {
    // 课程id
    var lessonId = 0L
        private set

    // 课程开始时间
    var stamp = 0L
        private set

    // 用户与当前课程关联的kid
    var kid = 0L
        private set

    // 老师id
    var teacherId = 0L
        private set

    // 课件id
    var coursewareId = 0L
        private set

    // 预习任务id
    var previewId = 0L
        private set

    private var idx = 0

    // 课程类型
    private var ctype = 0

    var reviewStatus = 0
        private set

    private val teacherProfiles: HashMap<Long, ServicerProfile> = HashMap<Long, ServicerProfile>()

    val teacher: ServicerProfile?
        get() = teacherProfiles[teacherId]

    // 课程标签
    var tag: String? = null
        set(value) {
            field = value
        }

    private var title: String = ""


    /**
     * Returns the title trimmed of surrounding whitespace, or an empty string when nothing was
     * parsed.
     */
    fun getTitle(): String {
        return if (TextUtils.isEmpty(title)) "" else title.trim()
    }

    // 是否是点播课
    val isSingle: Boolean
        get() = ctype == 1

    val isIdxTen: Boolean
        get() = idx == 10

    /**
     * A null object leaves every field at its current value, and absent keys read as 0 or an empty
     * title through the opt getters.
     */
    fun fromJson(json: JSONObject?): SingleClass {
        if (null != json) {
            lessonId = json.optLong("lessonid")
            stamp = json.optLong("stamp")
            kid = json.optLong("kid")
            teacherId = json.optLong("teaid")
            coursewareId = json.optLong("coursewareid")
            // 复习任务id，读取但未保存
            json.optLong("reviewid")
            previewId = json.optLong("previewid")
            idx = json.optInt("idx")
            title = json.optString("title")
            ctype = json.optInt("ctype")
            reviewStatus = json.optInt("reviewstatus")
        }
        return this
    }

    fun putTeacher(profile: ServicerProfile?) {
        if (null == profile) {
            return
        }
        if (teacherProfiles.containsKey(profile.id())) {
            teacherProfiles.remove(profile.id())
        }
        teacherProfiles[profile.id()] = profile
    }
}
