package com.obvalia.padmain.viewmodel

import android.text.TextUtils
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.operation.StudentOperation
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class MyPagePadViewModel : RendaVelViewModel() {

    val posterLiveData = MutableLiveData<ObservableArrayList<Any>>()
    val levelLiveData = MutableLiveData<String>()
    val studyLengthLiveData = MutableLiveData<String>()
    val achievementLiveData = MutableLiveData<String>()

    private val entKey = "ent"

    /**
     * An empty or null id is sent as 0; a non-numeric id throws from toLong.
     */
    fun loadStudentInfo(studentId: String?) {
        var validStudentId: String? = studentId
        if (TextUtils.isEmpty(validStudentId)) {
            validStudentId = "0"
        }
        validStudentId?.toLong()?.let {
            StudentOperation.fetchStudentLevel(
                lifeCycleOwner,
                it,
                object : StudentOperation.OnGetStudentLevel {
                    override fun onLevelLoaded(level: String) {
                        // remove all "当前等级" "Level" and trim the string
                        val l1 = level.replace("当前等级", "")
                        val l2 = l1.replace("Level", "")
                        levelLiveData.setValue(l2.trim { it <= ' ' })
                    }

                    override fun onLevelError(error: String) {
                        // Any level error shows as unrated.
                        levelLiveData.setValue("未定级")
                    }
                })
        }
        StudentOperation.fetchStudentStudyLength(
            lifeCycleOwner,
            object : StudentOperation.OnGetStudentStudyLength {
                override fun onStudyLengthLoaded(length: Int, todayLength: Int) {
                    // Shows only today's study length; the total is ignored.
                    studyLengthLiveData.setValue(todayLength.toString())
                }
            })
        HttpTaskBuilder("/kidapi/stu/learnday/learntime/get")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                handleAchievementResponse(it)
            }
            .build()
        (ARouter.getInstance().build("/advertise/service/getposter")
            .navigation() as? AdvertiseService)?.getJinGangPosters(
            if (InterStudentHelper.isForeignEnglish() || InterStudentHelper.isPrimaryEnglish()) 102 else 3,
            { posters ->
                handlePosters(posters)
            }, { error ->
                handlePostersError(error)
            }
        )
    }

    private fun handleAchievementResponse(task: HttpTask) {
        // Stays 0 when the request fails or ent is missing, so the count is always published.
        var result = 0
        if (task.result.success) {
            task.result.data.optJSONObject(entKey)?.also { ent ->
                ent.optInt("achievementcount").also { result = it }
            }
        }
        achievementLiveData.setValue(result.toString())
    }

    private fun handlePosters(posters: List<Any>) {
        // Copied into an ObservableArrayList so bound views see a fresh list on each load.
        val list = ObservableArrayList<Any>()
        list.addAll(posters)
        posterLiveData.setValue(list)
    }

    private fun handlePostersError(error: String) {
        // An error publishes an empty list so the poster area clears rather than keeping stale
        // items.
        posterLiveData.setValue(ObservableArrayList<Any>())
    }
}
