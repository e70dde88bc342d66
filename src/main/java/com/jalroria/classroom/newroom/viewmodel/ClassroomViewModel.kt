/*
 * Sends classroom HTTP queries through HttpTaskBuilder and hands the results back either as
 * LiveData or through callbacks. The two config loaders create a MutableLiveData seeded with a
 * default model and return it at once. Later they post a model parsed from the "ent" JSON object,
 * but only when the task's b.a is true; otherwise the default stays. The other loaders take a
 * callback that receives a count or a boolean. reportFaceState sets no handler, and the view model
 * itself keeps no state between calls.
 */
package com.jalroria.classroom.newroom.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.jalroria.classroom.newroom.model.BackgroundTestConfig
import com.jalroria.classroom.newroom.model.FaceTestConfig
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

import org.json.JSONArray

class ClassroomViewModel : RendaVelViewModel() {

    //  ---------------------------- private method (Event Handler) -------------------------------
    private fun onBackgroundTestConfigResult(backgroundTestConfig: MutableLiveData<BackgroundTestConfig>, task: HttpTask) {
        val taskResult = task.b

        // Nothing is parsed unless task.b.a is true, so on any other outcome observers keep the
        // default BackgroundTestConfig.
        if (taskResult.a) {
            val entStr = taskResult.d.optJSONObject("ent")
            // optJSONObject gives null when "ent" is absent or is not an object, and in that case
            // nothing is posted.
            entStr?.let {
                // The opt getters fall back to false or 0 for missing or unconvertible keys, so a
                // partial "ent" still yields a config with those fields zeroed.
                val ent = BackgroundTestConfig(it.optBoolean("check"),
                                            it.optInt("first_check_ts"),
                                            it.optInt("duration"),
                        it.optLong("stamp"))

                // postValue can be called from any thread, and observers receive the value on the
                // main thread; if several posts arrive before dispatch, only the last is
                // delivered.
                backgroundTestConfig.postValue(ent)
            }
        }
    }

    private fun onFaceTestConfigResult(faceTestConfig: MutableLiveData<FaceTestConfig>, task: HttpTask) {
        val taskResult = task.b

        if (taskResult.a) {
            val ent = task.b.d.optJSONObject("ent")

            ent?.let {
                // The arguments are positional, matching the FaceTestConfig constructor as report,
                // interval, classbegin.
                val data = FaceTestConfig(ent.optBoolean("report"),
                        ent.optInt("interval"),
                        ent.optLong("classbegin"))

                faceTestConfig.postValue(data)
            }
        }
    }

    private fun onAdditionalFaceNumResult(result: (num: Int) -> Unit, task: HttpTask?) {
        if (task?.b?.a == true) {
            // The callback runs only when b.a is true; ent {"num":3} gives 3, while ent {} or a
            // missing ent gives 0. On failure result is never invoked.
            result(task.b?.d?.optJSONObject("ent")?.optInt("num", 0) ?: 0)
        }
    }

    private fun onScreenshotUploaded(result: (isSuccess: Boolean) -> Unit, task: HttpTask?) {
        // A null task, a null b or a false a all report false.
        result(task?.b?.a == true)
    }

    private fun onFaceTaskAdded(result: (isSuccess: Boolean) -> Unit, task: HttpTask?) {
        result(task?.b?.a == true)
    }

    //  ---------------------------- public method -----------------------------------------------
    //  初始化背景测试配置
    fun loadBackgroundTestConfig(): LiveData<BackgroundTestConfig> {
        // Seeding with a default gives observers an immediate value before any response arrives.
        val backgroundTestConfig = MutableLiveData(BackgroundTestConfig())

        HttpTaskBuilder("/rtc/multi/room/mediacheck/should/check")
                .a("userid", AccountImpl.K().c().toLong())
                .a("lessonid", NewClassRoomHelper.l())
                .n {
                    onBackgroundTestConfigResult(backgroundTestConfig, it)
                }
                .d()

        // Returned before the response; each call makes a fresh LiveData and a fresh request.
        return backgroundTestConfig
    }

    fun loadFaceTestConfig(): LiveData<FaceTestConfig> {
        val faceTestConfig = MutableLiveData(FaceTestConfig())

        HttpTaskBuilder("/rtc/rtceffect/get/report/face/state/config")
                .a("kid", NewClassRoomHelper.e)
                .a("lessonid", NewClassRoomHelper.l())
                .a("roomid", NewClassRoomHelper.m())
                .n {
                    this.onFaceTestConfigResult(faceTestConfig, it)
                }
                .d()

        return faceTestConfig
    }

    /**
     * owner is handed to the builder's m as is and may be null.
     */
    fun loadAdditionalFaceNum(owner: LifecycleOwner?,
                              result: (num: Int) -> Unit) {
        HttpTaskBuilder("/rtc/rtceffect/get/addition/face/num")
                .a("uid", AccountImpl.K().c().toLong())
                .m(owner)
                .n {
                    onAdditionalFaceNumResult(result, it)
                }
                .d()
    }

    /**
     * No n handler is attached, so the outcome of this report is not observed.
     */
    fun reportFaceState(state: Int) {
        HttpTaskBuilder("/rtc/rtceffect/report/face/state")
                .a("kid", NewClassRoomHelper.e)
                .a("lessonid", NewClassRoomHelper.l())
                .a("roomid", NewClassRoomHelper.m())
                .a("state", state)
                .d()
    }

    fun uploadScreenshot(owner: LifecycleOwner?,
                         screenshotUrl: String?,
                         result: (isSuccess: Boolean) -> Unit) {
        // A null URL sends no request and reports false straight away.
        screenshotUrl?.let {
            HttpTaskBuilder("/rtc/multi/room/mediacheck/upload/screenshot")
                    .a("lessonid", NewClassRoomHelper.l())
                    .a("userid", AccountImpl.K().c())
                    .a("image_url", it)
                    .m(owner)
                    .n { task ->
                        onScreenshotUploaded(result, task)
                    }.d()
        } ?: run {
            result(false)
        }
    }

    fun addFaceTask(owner: LifecycleOwner?,
                    screenshotUrl: String?,
                    result: (isSuccess: Boolean) -> Unit) {
        screenshotUrl?.let {
            // The single URL is wrapped in a one-element JSONArray, sent as "imageurls".
            val jsonArray = JSONArray()
            jsonArray.put(screenshotUrl)
            HttpTaskBuilder("/rtc/rtceffect/create/add/face/task")
                    .a("uid", AccountImpl.K().c())
                    .a("imageurls", jsonArray)
                    .m(owner)
                    .n { task ->
                        onFaceTaskAdded(result, task)
                    }.d()
        } ?: run {
            // As in uploadScreenshot, a null URL reports failure without a request.
            result(false)
        }
    }
}
