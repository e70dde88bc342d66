/*
 * Loads the parts of a teacher's profile through separate HTTP requests and exposes each part as
 * read-only LiveData backed by a private mutable copy. Each fetch method builds one request and
 * hands the finished task to a matching handler, which reads the response's "ent" object and posts
 * a value with postValue. Most handlers post a fallback on failure, such as an empty list, null,
 * zeros or a default object, so the matching LiveData still gets a value. handleProfile instead
 * reports failure through success and a toast. The fetches are independent and can be called in
 * any order.
 */
package com.rendavel.profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.rendavel.profile.domain.ServicerProfile
import com.rendavel.profile.model.ClassroomInfo
import com.rendavel.profile.model.TeacherCertification
import com.rendavel.profile.model.TeacherCertificationStatus
import com.rendavel.profile.model.TeacherComment
import com.obvalia.account.profile.UserLabel
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.compose.extension.findJsonItem
import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import org.json.JSONObject

class TeacherProfileViewModel : RendaVelViewModel() {
    companion object

    private val mutableProfile = MutableLiveData<ServicerProfile>()

    val profile: LiveData<ServicerProfile> = mutableProfile

    private val mutableSslLevelStudent = MutableLiveData<Boolean>()

    val sslLevelStudent: LiveData<Boolean> = mutableSslLevelStudent

    /**
     * Set to false when the profile request fails, and to true only after the SSL-level student
     * check has reported back.
     */
    private val mutableSuccess = MutableLiveData<Boolean>()

    val success: LiveData<Boolean> = mutableSuccess

    private val mutableEducation = MutableLiveData<String?>()
    val education: LiveData<String?> = mutableEducation

    private val mutableWorkExperience = MutableLiveData<String?>()
    val workExperience: LiveData<String?> = mutableWorkExperience

    private val mutableCertifications = MutableLiveData<ArrayList<TeacherCertification>>()
    val certifications: LiveData<ArrayList<TeacherCertification>> = mutableCertifications

    private val mutableBadges = MutableLiveData<ArrayList<Badge>>()
    val badges: LiveData<ArrayList<Badge>> = mutableBadges

    private val mutableComment = MutableLiveData<TeacherComment>()
    val comment: LiveData<TeacherComment> = mutableComment

    private val mutableClassroomInfo = MutableLiveData<ClassroomInfo>()
    val classroomInfo: LiveData<ClassroomInfo> = mutableClassroomInfo

    private val mutableLabels = MutableLiveData<ArrayList<UserLabel>>()
    val labels: LiveData<ArrayList<UserLabel>> = mutableLabels

    /**
     * Posts the list in every case, empty on failure or when "ent" or "items" is missing;
     * addCertification skips items that are not objects.
     */
    private fun handleCertifications(viewModel: TeacherProfileViewModel, task: HttpTask) {
        val certificationList = ArrayList<TeacherCertification>()
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.let { ent ->
                ent.optJSONArray("items")?.let { array ->
                    array.forEachJsonItem { elem ->
                        addCertification(certificationList, elem)
                    }
                }
            }
        }
        viewModel.mutableCertifications.postValue(certificationList)
    }

    private fun addCertification(certificationList: ArrayList<TeacherCertification>, elem: Any?) {
        if (elem.isJsonObject()) {
            elem as JSONObject
            certificationList.add(TeacherCertification.fromJson(elem))
        }
    }

    /**
     * Posts the rating and count from "ent" and then returns early; a failure or a missing "ent"
     * falls through to TeacherComment(0.0, 0). Note that optDouble on a missing "teacher_cn"
     * yields NaN, not 0.
     */
    private fun handleComment(viewModel: TeacherProfileViewModel, task: HttpTask) {
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.let { ent ->
                viewModel.mutableComment.postValue(
                    TeacherComment(
                        ent.optDouble("teacher_cn"),
                        ent.optInt("number")
                    )
                )
                return
            }
        }
        viewModel.mutableComment.postValue(TeacherComment(0.0, 0))
    }

    /**
     * Uses only the first JSON object in "items" and joins its school and major with one space, so
     * school "A" and major "B" give "A B"; missing fields become empty strings. The early return
     * skips the null that is posted when nothing is found.
     */
    private fun handleEducation(viewModel: TeacherProfileViewModel, task: HttpTask) {
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.let { ent ->
                ent.optJSONArray("items")?.let { array ->
                    array.findJsonItem { item ->
                        item.isJsonObject()
                    }?.let { itemObj ->
                        itemObj as JSONObject
                        viewModel.mutableEducation.postValue("${itemObj.optString("school")} ${itemObj.optString("major")}")
                        return
                    }
                }
            }
        }
        viewModel.mutableEducation.postValue(null)
    }

    /**
     * Private extension used to pick out object entries in JSON arrays.
     */
    private fun Any?.isJsonObject() = this is JSONObject

    /**
     * Posts the list in every case, empty on failure or when "ent" or "items" is missing.
     */
    private fun handleLabels(viewModel: TeacherProfileViewModel, task: HttpTask) {
        val labelList = ArrayList<UserLabel>()
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.let { ent ->
                ent.optJSONArray("items")?.let { array ->
                    array.forEachJsonItem { item ->
                        addLabel(labelList, item)
                    }
                }
            }
        }
        viewModel.mutableLabels.postValue(labelList)
    }

    /**
     * Requires item to be a JSONObject, because the cast is unchecked and any other array element
     * throws rather than being skipped.
     */
    private fun addLabel(
        labelList: ArrayList<UserLabel>,
        item: Any?
    ) {
        val label = UserLabel()
        labelList.add(label.parseJson(item as JSONObject))
    }

    /**
     * Follows the same rule as handleEducation but with company and title: the first object gives
     * for example "X Teacher", and otherwise null is posted.
     */
    private fun handleWorkExperience(viewModel: TeacherProfileViewModel, task: HttpTask) {
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.let { ent ->
                ent.optJSONArray("items")?.let { array ->
                    array.findJsonItem { item ->
                        item.isJsonObject()
                    }?.let { itemObj ->
                        itemObj as JSONObject
                        viewModel.mutableWorkExperience.postValue(
                            "${itemObj.optString("company")} ${itemObj.optString(
                                "title"
                            )}"
                        )
                        return
                    }
                }
            }
        }
        viewModel.mutableWorkExperience.postValue(null)
    }

    /**
     * On success the profile is posted at once, but success waits for the SSLevelStudentChecker
     * callback, which posts sslLevelStudent and then success = true. On failure the error message
     * is shown as a short toast and success becomes false, while profile is left unchanged.
     */
    private fun handleProfile(viewModel: TeacherProfileViewModel, task: HttpTask) {
        if (task.result.success) {
            viewModel.mutableProfile.postValue(ServicerProfile().fromJson(task.result.data))
            SSLevelStudentChecker.checkStudent {
                handleSslLevelStudent(viewModel, it)
            }
        } else {
            viewModel.mutableSuccess.postValue(false)
            RendavelToastUtils.showShortToast(task.result.errorMessage)
        }
    }

    /**
     * Posts the student flag before success, so anything reacting to success knows sslLevelStudent
     * has been posted as well.
     */
    private fun handleSslLevelStudent(viewModel: TeacherProfileViewModel, isSslLevelStudent: Boolean) {
        viewModel.mutableSslLevelStudent.postValue(isSslLevelStudent)
        viewModel.mutableSuccess.postValue(true)
    }

    /**
     * Accepts a null task. Every field except msg comes from the nested "data" object and becomes
     * "" when that object or the field is missing. A failed request, or missing data or "ent",
     * posts a default ClassroomInfo().
     */
    private fun handleClassroomInfo(viewModel: TeacherProfileViewModel, task: HttpTask?) {
        if (task?.result != null && task.result.success) {
            val data = task.result.data
            if (data != null) {
                data.optJSONObject("ent")?.let {
                    val msg = it.optString("msg")
                    val roomId = it.optJSONObject("data")?.optString("roomid") ?: ""
                    val url = it.optJSONObject("data")?.optString("url") ?: ""
                    val cid = it.optJSONObject("data")?.optString("cid") ?: ""
                    val levelText = it.optJSONObject("data")?.optString("leveltext") ?: ""
                    val uid = it.optJSONObject("data")?.optString("uid") ?: ""
                    viewModel.mutableClassroomInfo.postValue(ClassroomInfo(uid, cid, roomId, levelText, url, msg))
                    return
                }
            }
        }
        viewModel.mutableClassroomInfo.postValue(ClassroomInfo())
    }

    /**
     * Posts the list in every case, empty on failure or when "ent" or "badgeinfos" is missing.
     */
    private fun handleBadges(viewModel: TeacherProfileViewModel, task: HttpTask) {
        val badges = ArrayList<Badge>()
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.let { ent ->
                ent.optJSONArray("badgeinfos")?.let { array ->
                    array.forEachJsonItem { item ->
                        addBadge(item, badges)
                    }
                }
            }
        }
        viewModel.mutableBadges.postValue(badges)
    }

    /**
     * Adds only JSON objects for which parseJson returns a badge that is not null.
     */
    private fun addBadge(
        item: Any?,
        badges: ArrayList<Badge>
    ) {
        if (item is JSONObject) {
            Badge().parseJson(item)?.let { badge ->
                badges.add(badge)
            }
        }
    }

    /**
     * Requests only certifications in SUCCESS status, starting at offset 0; no lifecycle owner is
     * attached, unlike the operation objects.
     */
    fun fetchCertifications(uid: Long) {
        HttpTaskBuilder("/teacherapi/teacherapply/certification/getbystatus")
            .putParam("uid", uid)
            .putParam("status", TeacherCertificationStatus.SUCCESS.value)
            .putParam("offset", 0)
            .setListener { task ->
                handleCertifications(this@TeacherProfileViewModel, task)
            }
            .build()
    }

    fun fetchComment(uid: Long) {
        HttpTaskBuilder("/wechat/enjoynote/comment/get")
            .putParam("tuid", uid)
            .setListener { task ->
                handleComment(this@TeacherProfileViewModel, task)
            }
            .build()
    }

    fun fetchEducation(uid: Long) {
        HttpTaskBuilder("/base/account/edu/list")
            .putParam("owner", uid)
            .setListener { task ->
                handleEducation(this@TeacherProfileViewModel, task)
            }
            .build()
    }

    /**
     * Sends a fixed status of 0 and offset of 0.
     */
    fun fetchLabels(uid: Long) {
        HttpTaskBuilder("/teacher/tag/uid/map/list")
            .putParam("uid", uid)
            .putParam("status", 0)
            .putParam("offset", 0)
            .setListener { task ->
                handleLabels(this@TeacherProfileViewModel, task)
            }
            .build()
    }

    fun fetchWorkExperience(uid: Long) {
        HttpTaskBuilder("/base/account/workexperience/list")
            .putParam("owner", uid)
            .setListener { task ->
                handleWorkExperience(this@TeacherProfileViewModel, task)
            }
            .build()
    }

    /**
     * The result feeds profile, sslLevelStudent and success through handleProfile.
     */
    fun fetchProfile(uid: Long) {
        HttpTaskBuilder("/profile/teacher/other/v2")
            .putParam("user_id", uid)
            .setListener { task ->
                handleProfile(this@TeacherProfileViewModel, task)
            }
            .build()
    }

    fun fetchClassroomInfo(uid: Long) {
        HttpTaskBuilder("/rtc/teaching/preparation/toponescore/get")
            .putParam("uid", uid)
            .setListener { task ->
                handleClassroomInfo(this@TeacherProfileViewModel, task)
            }
            .build()
    }


    /**
     * The parameter here is teaid, while the other fetches take a uid under various keys.
     */
    fun fetchBadges(teaId: Long) {
        HttpTaskBuilder("/teacherapi/honour/certificate/list")
            .putParam("teaid", teaId)
            .setListener { task ->
                handleBadges(this@TeacherProfileViewModel, task)
            }
            .build()
    }

}
