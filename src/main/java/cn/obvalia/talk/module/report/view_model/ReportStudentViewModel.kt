/*
 * Backs a per-student report screen: setStudent fills live data with the student's name, avatar
 * and id plus the lesson id, and the screen observes name, avatar and the selected tab.
 * sendComment and openHistory read the stored ids back, so setStudent should run first; before
 * that both fall back to 0. Comment results reach the caller through CommentCallback.
 */
package cn.obvalia.talk.module.report.view_model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.report.view.ReportStudentHistoryActivity
import com.obvalia.model.ClassRoomUser
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONException
import org.json.JSONObject

class ReportStudentViewModel : RendaVelViewModel() {
    private val studentNameData = MutableLiveData<String>()
    private val studentAvatarData = MutableLiveData<String>()
    private val lessonIdData = MutableLiveData<Long>()
    /**
     * Has no observe method; it and lessonIdData only hold the ids that sendComment and
     * openHistory read.
     */
    private val studentIdData = MutableLiveData<Long>()
    private val selectedTabData = MutableLiveData<Int>()

    fun observeStudentName(owner: LifecycleOwner, observer: android.arch.lifecycle.Observer<String>) {
        studentNameData.observe(owner, observer)
    }

    fun observeStudentAvatar(owner: LifecycleOwner, observer: android.arch.lifecycle.Observer<String>) {
        studentAvatarData.observe(owner, observer)
    }

    fun observeSelectedTab(owner: LifecycleOwner, observer: android.arch.lifecycle.Observer<Int>) {
        selectedTabData.observe(owner, observer)
    }

    /**
     * No range check is made; any index is forwarded to observers.
     */
    fun selectTab(index: Int) {
        selectedTabData.value = index
    }

    fun setStudent(student: ClassRoomUser, lessonId: Long) {
        studentNameData.value = student.name
        studentAvatarData.value = student.avatar
        studentIdData.value = student.id
        lessonIdData.value = lessonId
    }

    fun sendComment(message: String, success: () -> Unit, failed: (errorMsg: String) -> Unit) {
        val json = JSONObject()
        try {
            json.put("stuid", studentIdData.value ?: 0L)
            json.put("teaid", AppInstances.getAccount().userId)
            json.put("lessonid", lessonIdData.value ?: 0L)
            json.put("content", message)
        } catch (e: JSONException) {
        }
        HttpClient.post("/comment/teacher/classteacher/set", json, CommentCallback(success, failed))
    }

    fun openHistory(context: Context) {
        ReportStudentHistoryActivity.start(context, studentIdData.value ?: 0L)
    }
}
