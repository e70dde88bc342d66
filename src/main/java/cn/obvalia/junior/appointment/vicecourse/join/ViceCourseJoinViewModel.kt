/*
 * Fetches course-unit and join data over HTTP and publishes the results through LiveData.
 * loadCanHoldList fills courseUnit. loadCanHoldInfo sends the current secId and, on success, fills
 * joinInfo and overwrites secId with the parsed secid. requestHoldTime reads both joinInfo and
 * secId, so it sends 0 for either one that has not been loaded or set yet. A failed list or info
 * request leaves its LiveData unchanged.
 */
package cn.obvalia.junior.appointment.vicecourse.join

import androidx.lifecycle.MutableLiveData
import cn.obvalia.junior.appointment.model.ViceCourseJoinInfo
import cn.obvalia.junior.appointment.model.ViceCourseUnit
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class ViceCourseJoinViewModel : RendaVelViewModel() {

    val joinInfo = MutableLiveData<ViceCourseJoinInfo?>()
    val courseUnit = MutableLiveData<ArrayList<ViceCourseUnit>?>()

    /**
     * Input to loadCanHoldInfo and also rewritten by its response, so callers set it before that
     * request.
     */
    val secId: MutableLiveData<Long?> = MutableLiveData<Long?>()

    private fun handleCourseUnitResponse(model: ViceCourseJoinViewModel, task: HttpTask) {
        if (task.result.success) {
            model.courseUnit.value = ViceCourseUnit.parse(task.result.data)
        }
    }

    private fun handleJoinInfoResponse(model: ViceCourseJoinViewModel, task: HttpTask) {
        if (task.result.success) {
            model.joinInfo.value = ViceCourseJoinInfo.parse(task.result.data)
            // If parsing yields null, secId becomes null too.
            model.secId.value = model.joinInfo.value?.secid
        }
    }

    private fun handleHoldTimeResponse(data: MutableLiveData<Boolean>, task: HttpTask) {
        if (task.result.success) {
            data.value = true
        } else {
            RendavelToastUtils.showShortToast(task.result.errorMessage)
        }
    }


    fun loadCanHoldList(familyid: Long) {
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/canhold/list")
            .putParam("kid", familyid)
            .setListener { task ->
                handleCourseUnitResponse(this, task)
            }.build()
    }

    fun loadCanHoldInfo(familyid: Long) {
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/canhold/get")
            .putParam("secid", secId.value)
            .putParam("kid", familyid)
            .setListener { task ->
                handleJoinInfoResponse(this, task)
            }.build()
    }

    /**
     * Returns a new LiveData on each call. It is set to true only on success; on failure a toast
     * is shown and the value stays unset.
     */
    fun requestHoldTime(holdTime: Long?): MutableLiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/hlod/time")
            .putParam("stamp", (holdTime ?: 0L) / 1000)
            .putParam("kid", joinInfo.value?.kid ?: 0L)
            .putParam("secid", secId.value ?: 0L)
            .setListener { task ->
                handleHoldTimeResponse(data, task)
            }.build()
        return data
    }


}
