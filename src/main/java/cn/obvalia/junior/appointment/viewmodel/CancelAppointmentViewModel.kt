/*
 * Drives three cancellation requests for a class booking and publishes each outcome through its
 * own LiveData. tryCancelAppointment fetches prompt texts, cancel reasons and a tryst value into a
 * TryCancelSingleClass. cancelAppointment sends stamp, tryst and reason and turns the returned
 * schedule into a GuideCancelFixedClass, and cancelLessonRecord reports a Boolean result. The
 * response handlers live in the companion object and receive the view model explicitly. All three
 * use setValue, so their listeners must be called on the main thread.
 */
package cn.obvalia.junior.appointment.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import cn.cydevex.util.AppUtil
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.model.CancelReason
import cn.obvalia.junior.appointment.model.GuideCancelFixedClass
import cn.obvalia.junior.appointment.model.TryCancelSingleClass

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

import org.json.JSONException
import org.json.JSONObject

class CancelAppointmentViewModel : RendaVelViewModel() {

    private val cancelResult = MutableLiveData<Boolean?>()
    private val tryCancelInfo = MutableLiveData<TryCancelSingleClass?>()
    private val guideCancelInfo = MutableLiveData<GuideCancelFixedClass?>()

    companion object {
        private fun handleCancelTimeResult(vm: CancelAppointmentViewModel, response: HttpTask) {
            response.result.let { result ->
                if (result.success) {
                    val schedule = result.data.optJSONObject("schedule")
                    var srcValue = ""
                    val avatar = result.data.optString("teaavater")

                    // optInt yields 0 for a missing key, so a null here happens only when schedule
                    // itself is absent, and that case publishes null.
                    val weekPos = schedule?.optInt("w")
                    val hour = schedule?.optInt("h")
                    val min = schedule?.optInt("m")
                    if (schedule == null || weekPos == null || hour == null || min == null) {
                        vm.guideCancelInfo.setValue(null)
                        return@let
                    }

                    // Minutes are zero-padded: h=9, m=5 gives "9:05" after the weekday name.
                    srcValue = vm.formatSchedule(weekPos, hour, min)
                    vm.guideCancelInfo.setValue(GuideCancelFixedClass(srcValue, avatar, ""))
                } else {
                    // A failure only shows a toast and leaves guideCancelInfo unchanged.
                    RendavelToastUtils.instance.showShortToast(result.errorMessage)
                }
            }
        }

        private fun handleTryCancelResult(vm: CancelAppointmentViewModel, response: HttpTask) {
            response.result.let { result ->
                if (result.success) {
                    // Fields may be wrapped in an ent object or sit directly in data; the wrapper
                    // is used when present.
                    var entData = result.data.optJSONObject("ent")
                    if (null == entData) {
                        entData = result.data
                    }
                    // Missing strings fall back to empty and missing numbers to 0.
                    val cancelAlert = entData?.optString("tip") ?: ""
                    val autoHoldalert = entData?.optString("autoholdalert") ?: ""
                    val tryst = entData?.optInt("tryst") ?: 0
                    val showReasonsJson = entData?.optJSONArray("showreasons")
                    val canceledReasonsArray = arrayListOf<CancelReason>()
                    // Each element becomes a CancelReason in array order; a missing array leaves
                    // the list empty.
                    showReasonsJson?.let {
                        for (index in 0 until it.length()) {
                            val json = it.optJSONObject(index)
                            val reasonType = json.optInt("reasontype")
                            val showReason = json.optString("showreason")
                            val cancelReason = CancelReason(reasonType, showReason)
                            canceledReasonsArray.add(cancelReason)
                        }
                    }
                    val kidTitle = entData?.optString("kid_title") ?: ""
                    val lessonTip = entData?.optString("lesson_tip") ?: ""
                    val lessonAlert = entData?.optString("lesson_alert") ?: ""
                    val lessonStamp = entData?.optLong("lesson_stamp") ?: 0L
                    val lessonProtectionTip = entData?.optString("lesson_protection_tip") ?: ""
                    vm.tryCancelInfo.setValue(
                        TryCancelSingleClass(
                            cancelAlert,
                            autoHoldalert,
                            tryst,
                            canceledReasonsArray,
                            kidTitle,
                            lessonTip,
                            lessonAlert,
                            lessonStamp,
                            lessonProtectionTip
                        )
                    )
                } else {
                    RendavelToastUtils.instance.showLongToast(result.errorMessage)
                    // Setting null after the toast tells observers that the attempt failed.
                    vm.tryCancelInfo.setValue(null)
                }
            }
        }

        private fun handleCancelLessonResult(vm: CancelAppointmentViewModel, response: HttpTask) {
            response.result.let { result ->
                if (result.success) {
                    val entData = result.data.optJSONObject("ent")
                    // Publishes null when ent is missing, so observers can see true, false or
                    // null.
                    vm.cancelResult.setValue(entData?.optBoolean("result"))
                } else {
                    // Unlike the try handler, a failure here leaves cancelResult untouched.
                    RendavelToastUtils.instance.showShortToast(result.errorMessage)
                }
            }
        }
    }

    /**
     * Builds a weekday, hour and zero-padded minute string and inserts it into the i0 template;
     * for example, weekPos 1, hour 14, min 0 gives the string for position 1 followed by 14:00.
     */
    private fun formatSchedule(weekPos: Int, hour: Int?, min: Int?): String {
        return AppUtil.getContext().resources.getString(R.string.i0,
            weekdayName(weekPos) + " " +
                    hour + ":" + min.toString().padStart(2, '0'))
    }

    private fun weekdayName(weekPos: Int): String {
        // Positions 0 to 5 each map to their own string resource; any other value, including 6 or
        // a negative number, falls back to S0.
        return when (weekPos) {
            0 -> AppUtil.getContext().resources.getString(R.string.D1)
            1 -> AppUtil.getContext().resources.getString(R.string.B0)
            2 -> AppUtil.getContext().resources.getString(R.string.M1)
            3 -> AppUtil.getContext().resources.getString(R.string.S1)
            4 -> AppUtil.getContext().resources.getString(R.string.J1)
            5 -> AppUtil.getContext().resources.getString(R.string.e0)
            else -> AppUtil.getContext().resources.getString(R.string.S0)
        }
    }

    fun cancelAppointment(
        lifecycleOwner: LifecycleOwner,
        stamp: Long,
        lessonId: Long,
        tryst: Int,
        reasonType: Int
    ) {
        val param = JSONObject()
        try {
            param.put("stamp", stamp)
            param.put("tryst", tryst)
            param.put("reasontype", reasonType)
            param.put("lessonid", lessonId)
            // opuser is a fixed label string, not a value supplied by the caller.
            param.put("opuser", "学生取消")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/curriculum/classroom/cancel/time")
            .putParams(param)
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                handleCancelTimeResult(this, task)
            }.build()
    }

    fun tryCancelAppointment(lifecycleOwner: LifecycleOwner, stamp: Long) {
        val param = JSONObject()
        // Only the stamp is sent; the answer fills tryCancelInfo.
        param.put("stamp", stamp)
        HttpTaskBuilder("/ugc/curriculum/classroom/v2/cancel/time/try")
            .putParams(param)
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                handleTryCancelResult(this, task)
            }.build()
    }

    fun cancelLessonRecord(lifecycleOwner: LifecycleOwner, stamp: Long, reason: String) {
        // Parameters are added one by one through putParam instead of being built into a
        // JSONObject.
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/cancel/time")
            .putParam("stamp", stamp)
            .putParam("reason", reason)
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                handleCancelLessonResult(this, task)
            }.build()
    }

    /**
     * These getters return the mutable instances, so callers can observe them and can also set
     * values.
     */
    fun getGuideCancelInfo(): MutableLiveData<GuideCancelFixedClass?> {
        return guideCancelInfo
    }

    fun getTryCancelInfo(): MutableLiveData<TryCancelSingleClass?> {
        return tryCancelInfo
    }

    fun getCancelResult(): MutableLiveData<Boolean?> {
        return cancelResult
    }
}
