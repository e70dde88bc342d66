/*
 * Models one class slot that is filled in place by parseFrom from a JSON object, after which
 * callers read ids, flags and titles through getters. Two values come from outside the JSON.
 * setFallbackTitle supplies the title used when "gradekidtitle" is empty, and addServicerProfile
 * stores profiles keyed by their id. getServicerProfile then picks the profile whose id equals
 * teaId, so it returns null until parseFrom has set teaId and a matching profile has been added.
 * Numeric codes become booleans by comparing with 1.
 */
package com.obvalia.base.appointment.module

import android.text.TextUtils
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.AppInstanceHelper
import org.json.JSONObject
import java.io.Serializable

class SingleClass : Serializable {
    private var lessonId: Long = 0
    private var stamp: Long = 0
    private var kid: Long = 0
    private var teaId: Long = 0
    private var coursewareId: Long = 0
    private var reviewId: Long = 0
    private var previewId: Long = 0
    private var ctype: Int = 0
    private var secType: Int = 0
    private var secId: Long = 0
    private var tp = 0

    private var gradeKidTitle: String? = null
    /**
     * 当 gradeKidTitle 为空时，使用外部设置的标题
     */
    private var fallbackTitle: String? = null
    private var aiEntrance: String? = null
    private var wordPreviewUrl: String? = null

    private var title = ""
    /**
     * Keyed by ServicerProfile.id, so one map can hold several profiles while only the teaId entry
     * is ever read back.
     */
    private var servicerProfiles = HashMap<Long, ServicerProfile>()

    fun getAiEntrance(): String? {
        // The stored entrance is returned only when the app id is "palfih-cn" or the app helper
        // reports domestic; otherwise callers get "", not null.
        if (BaseApp.getInstance().sdkAppId != "palfih-cn" && !AppInstanceHelper.getAppHelper().isDomestic()) {
            return ""
        }
        return aiEntrance
    }

    fun getDisplayTitle(): String? {
        // After parseFrom, a missing "gradekidtitle" becomes "" through optString, which counts as
        // empty here, so the fallback title is shown.
        val displayTitle = gradeKidTitle
        return if (TextUtils.isEmpty(displayTitle)) {
            fallbackTitle
        } else displayTitle
    }

    fun getKid(): Long {
        return kid
    }

    fun getCoursewareId(): Long {
        return coursewareId
    }

    fun getLessonId(): Long {
        return lessonId
    }

    fun getPreviewId(): Long {
        return previewId
    }

    fun getReviewId(): Long {
        return reviewId
    }

    fun getSecId(): Long {
        return secId
    }

    fun getStamp(): Long {
        return stamp
    }

    fun getTeaId(): Long {
        return teaId
    }

    fun getTpFlag() : Int {
        // Turns the tp code into 0 or 1, so a tp of 2 also gives 0.
        return if (isTp()) 1 else 0
    }

    fun getServicerProfile(): ServicerProfile? {
        return servicerProfiles[teaId]
    }

    fun getTrimmedTitle(): String {
        return if (TextUtils.isEmpty(title)) {
            ""
        } else title.trim()
    }

    fun getWordPreviewUrl(): String? {
        return wordPreviewUrl
    }

    fun isCtypeOne(): Boolean {
        return ctype == 1
    }

    fun isSecTypeOne(): Boolean {
        return secType == 1
    }

    fun isTp(): Boolean {
        return tp == 1
    }

    /**
     * Returns this so it can be chained after the constructor. A null object leaves every field as
     * it was. A non-null one overwrites every parsed field, putting 0 or "" where a key is
     * missing. fallbackTitle and the profile map are left untouched.
     */
    fun parseFrom(jsonObject: JSONObject?): SingleClass {
        if (jsonObject != null) {
            lessonId = jsonObject.optLong("lessonid")
            stamp = jsonObject.optLong("stamp")
            kid = jsonObject.optLong("kid")
            teaId = jsonObject.optLong("teaid")
            coursewareId = jsonObject.optLong("coursewareid")
            reviewId = jsonObject.optLong("reviewid")
            previewId = jsonObject.optLong("previewid")
            secId = jsonObject.optLong("secid")
            title = jsonObject.optString("title")
            ctype = jsonObject.optInt("ctype")
            secType = jsonObject.optInt("sectype")
            tp = jsonObject.optInt("tp")
            gradeKidTitle = jsonObject.optString("gradekidtitle")
            aiEntrance = jsonObject.optString("ai_entrance")
            wordPreviewUrl = jsonObject.optString("word_preview_url")
        }
        return this
    }

    fun setFallbackTitle(fallbackTitle: String?) {
        this.fallbackTitle = fallbackTitle
    }

    // 添加/更新课主的信息
    fun addServicerProfile(servicerProfile: ServicerProfile?) {
        if (servicerProfile == null) {
            return
        }
        // Leaves exactly one entry per id, holding the newest profile.
        if (servicerProfiles.containsKey(servicerProfile.id)) {
            servicerProfiles.remove(servicerProfile.id)
        }
        servicerProfiles[servicerProfile.id] = servicerProfile
    }
}
