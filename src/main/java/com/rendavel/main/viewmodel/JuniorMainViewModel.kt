/*
 * Loads state for the junior main screen from several HTTP endpoints and exposes each outcome as
 * LiveData for the UI to observe. Each request method builds an HttpTask tied to a lifecycle owner
 * and routes the finished task to a private handler. That handler reads the response's "ent"
 * object and writes one LiveData. The requests share no state, so they can run in any order; tab
 * index and course-tab selection are plain setters kept alongside. Failed or incomplete responses
 * reset share, class-left and unfinish values, but leave tips and show unchanged.
 */
package com.rendavel.main.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class JuniorMainViewModel : RendaVelViewModel() {

    val showLiveData = MutableLiveData<Boolean>()
    val tipsLiveData = MutableLiveData<ClassReportTipsModel>()
    /**
     * Declared nullable, but stays null only until the first share response, since
     * handleShareResult always writes true or false.
     */
    val shareLiveData = MutableLiveData<Boolean?>()
    /**
     * Null before any response, and also when a successful response has no ent; false when the
     * request fails.
     */
    val unfinishLiveData = MutableLiveData<Boolean?>()
    /**
     * Backs classLeft; starts at 0 and is reset to 0 whenever the award response lacks audition
     * data.
     */
    private val classLeftLiveData = MutableLiveData(0)
    val classLeft: LiveData<Int> = classLeftLiveData

    private val tabIndexLiveData = MutableLiveData(0)
    val tabIndex: LiveData<Int> = tabIndexLiveData

    fun requestShareStatus() {
        HttpTaskBuilder("/cottage/hasshareweekly")
            .setLifecycleOwner(getLifeCycleOwner())
            .setListener { task -> handleShareResult(task) }
            .build()
    }

    private fun handleShareResult(task: HttpTask) {
        val result = task.result
        if (result.success) {
            val ent = result.data.optJSONObject("ent")
            // True only when ent exists and its shouleshare flag is true; a missing ent compares
            // null with true and yields false.
            shareLiveData.value = ent?.optBoolean("shouleshare") == true
        } else {
            shareLiveData.value = false
        }
    }

    fun requestTips(afterClass: Boolean) {
        HttpTaskBuilder("/kidapi/kidstudentother/afterclass/tab/bottom/tips")
            .putParam("tabafterclass", afterClass)
            .setLifecycleOwner(getLifeCycleOwner())
            .setListener { task -> handleTipsResult(task) }
            .build()
    }

    private fun handleTipsResult(task: HttpTask) {
        val result = task.result
        // A failed request leaves tipsLiveData untouched, so observers keep the previous tip; a
        // missing ent or field becomes an empty string.
        if (result.success) {
             val ent = result.data.optJSONObject("ent")
            val tips =  ClassReportTipsModel(
                ent?.optString("tipstext") ?: "",
                ent?.optString("routeurl") ?: ""
            )
            tipsLiveData.value = tips
        }
    }

    fun requestClassLeft() {
        HttpTaskBuilder("/market/introduction/math/award")
            .putParam("uid", AccountImpl.getImpl().accountIdNumber)
            .setLifecycleOwner(getLifeCycleOwner())
            .setListener { handleClassLeftResult(it) }
            .build()
    }

    private fun handleClassLeftResult(task: HttpTask) {
        val result = task.result
        // Data, ent and audition must all be present, or control falls through to the reset below;
        // for example, an ent without audition yields 0, as does a missing classleft key via
        // optInt.
        if (result.success && result.data != null) {
            val ent = result.data.optJSONObject("ent")
            if (ent != null) {
                val audition = ent.optJSONObject("audition")
                if (audition != null) {
                    classLeftLiveData.value = audition.optInt("classleft")
                    return
                }
            }
        }
        classLeftLiveData.value = 0
    }


    fun requestWechatBindCheck() {
        HttpTaskBuilder("/kidstudentother/wechat/bind/check/curriculum")
            .putParam("stuid", AccountHelper.account.accountIdNumber)
            .setLifecycleOwner(getLifeCycleOwner())
            .setListener { handleShowResult(it) }
            .build()
    }

    private fun handleShowResult(task: HttpTask) {
        val result = task.result
        // Only ever writes true, so a false or failed check leaves the previous value and a shown
        // prompt stays shown for this view model.
        if (result.success) {
            val ent = result.data.optJSONObject("ent")
            if (ent?.optBoolean("show") == true) {
                showLiveData.value = true
            }
        }
    }

    fun requestUnfinishHomework(activity: Activity?) {
        HttpTaskBuilder("/kidapi/order/last/unfinish/homework")
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener { handleUnfinishResult(it) }
            .build()
    }

    private fun handleUnfinishResult(task: HttpTask) {
        val result = task.result
        if (result.success) {
            val ent = result.data.optJSONObject("ent")
            // Assigns null when ent is absent, which observers can tell apart from an explicit
            // false.
            unfinishLiveData.value = ent?.optBoolean("unfinish")
        } else {
            unfinishLiveData.value = false
        }
    }

    fun setTabIndex(index: Int) {
        tabIndexLiveData.value = index
    }

    private val courseTabSelectedLiveData = MutableLiveData(false)
    val courseTabSelected: LiveData<Boolean> = courseTabSelectedLiveData

    fun setCourseTabSelected(selected: Boolean) {
        courseTabSelectedLiveData.value = selected
    }

}
