/*
 * Serves a screen's level list and SS-level-student check as LiveData. Each loader creates a new
 * MutableLiveData, starts the request or check, and returns it at once, so the caller must observe
 * it. The callback fills it later: a failed request shows its error in a long toast and posts
 * nothing, and a successful but empty parse also posts nothing.
 */
package com.obvalia.learning.chart.system

import androidx.lifecycle.MutableLiveData
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.learning.chart.model.LevelInfo
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class LearningSystemViewModel : RendaVelViewModel() {

    /**
     * The loading state the screen watches (written: the screen reads it and the tree lacks it);
     * nothing in this version posts to it, so the screen keeps its views as laid out.
     */
    private val loadingState = MutableLiveData<Boolean>()

    fun getLoadingState(): MutableLiveData<Boolean> = loadingState

    /**
     * Posts only a non-empty parsed list, so observers never receive an empty list.
     */
    private fun handleLevelListResult(liveData: MutableLiveData<List<LevelInfo>>, task: HttpTask) {
        val result = task.result
        if (result.success) {
            val list = LevelInfo.parse(result.data)
            if (list.isNotEmpty()) {
                liveData.value = list
            }
        } else {
            RendavelToastUtils.showLongToast(result.errorMessage)
        }
    }

    /**
     * Each call returns a new LiveData that is still empty when returned. The request is tied to
     * the view model's lifecycle owner.
     */
    fun loadLevelList(kid: Long): MutableLiveData<List<LevelInfo>> {
        val liveData = MutableLiveData<List<LevelInfo>>()
        HttpTaskBuilder("/ugc/curriculum/base/level/list")
            .putParam("kid", kid)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task -> handleLevelListResult(liveData, task) }
            .build()
        return liveData
    }

    private fun postCheckResult(liveData: MutableLiveData<Boolean>, isSSLevelStudent: Boolean) {
        liveData.value = isSSLevelStudent
    }

    /**
     * The returned LiveData gets a value only when the checker invokes its callback.
     */
    fun checkSSLevelStudent(): MutableLiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        SSLevelStudentChecker.checkStudent { post ->
            postCheckResult(liveData, post)
        }
        return liveData
    }
}
