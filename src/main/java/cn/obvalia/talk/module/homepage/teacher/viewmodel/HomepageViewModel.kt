/*
 * Loads two teacher lesson-preparation records for the homepage and exposes each one through its
 * own LiveData. Each fetch method builds an HttpTask for the current account's teaid, tied to the
 * view model's lifeCycleOwner. The task's listener hands the finished task to a companion handler.
 * The handler reads the "ent" object from a successful reply, maps it with Gson into the model
 * class and posts it to the matching LiveData, which the getters return to observers.
 */
package cn.obvalia.talk.module.homepage.teacher.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonRemind
import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonTrain

import com.google.gson.Gson
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.LogEx

import org.json.JSONException
import org.json.JSONObject

class HomepageViewModel : RendaVelViewModel() {

    /**
     * Filled only by onTrainLoaded, so it holds no value until a successful train reply arrives.
     */
    private val prepareTrainLiveData = MutableLiveData<PrepareLessonTrain>()

    private val prepareRemindLiveData = MutableLiveData<PrepareLessonRemind>()

    fun fetchPrepareRemind() {
        val postData = JSONObject()
        try {
            postData.put("teaid", AccountImpl.getImpl().getAccountIdNumber())
        } catch (ex: JSONException) {

        }

        // Sends the account's teaid; onRemindLoaded handles the reply.
        HttpTaskBuilder("/teacherapi/teachercommon/preparelessontrain/remind/get")
                .putParam("teaid", AccountImpl.getImpl().getAccountIdNumber())
                .setLifecycleOwner(this.lifeCycleOwner)
                .setListener { task: HttpTask ->
                    onRemindLoaded(this, task)
                }.build()
    }

    fun fetchPrepareTrain() {
        // Both flags are sent as true on every call; onTrainLoaded handles the reply.
        HttpTaskBuilder("/teacherapi/teachercommon/preparelessontrain/get")
                .putParam("teaid", AccountImpl.getImpl().getAccountIdNumber())
                .putParam("isreadyfornewlevel", true)
                .putParam("isprepareinitiation", true)
                .setLifecycleOwner(this.lifeCycleOwner)
                .setListener { task: HttpTask ->
                    onTrainLoaded(this, task)
                }.build()
    }

    fun getPrepareTrainLaunch(): MutableLiveData<PrepareLessonTrain> {
        return this.prepareTrainLiveData
    }

    fun getPrepareRemind(): MutableLiveData<PrepareLessonRemind> {
        return this.prepareRemindLiveData
    }

    companion object {
        /**
         * A failed task, a missing result or a reply without "ent" posts nothing, so observers
         * keep the last value. postValue lets the listener run off the main thread. Any exception
         * thrown while parsing is caught and also posts nothing.
         */
        private fun onRemindLoaded(viewModel: HomepageViewModel, task: HttpTask) {
            try {
                task.result?.apply {
                    if (this.success) {
                        val ent = this.data?.optJSONObject("ent")
                        if (ent != null) {
                            viewModel.prepareRemindLiveData.postValue(Gson().fromJson(ent.toString(), PrepareLessonRemind::class.java))
                        }
                    }
                }
            } catch (ex: Exception) {

            }
        }

        /**
         * Logs the raw data, then maps "ent" into PrepareLessonTrain and posts it; exceptions are
         * caught and post nothing.
         */
        private fun onTrainLoaded(viewModel: HomepageViewModel, task: HttpTask) {
            try {
                task.result?.apply {
                    if (this.success) {
                        LogEx.debug("task.result.data${this.data}")
                        val ent = task.result.data.optJSONObject("ent")
                        viewModel.prepareTrainLiveData.postValue(Gson().fromJson(ent.toString(), PrepareLessonTrain::class.java))
                    }
                }
            } catch (ex: Exception) {

            }
        }
    }
}
