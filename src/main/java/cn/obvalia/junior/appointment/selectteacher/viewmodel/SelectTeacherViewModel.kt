/*
 * Holds the teacher-selection screen's state as LiveData and checks whether a time stamp can be
 * booked. Each value is a MutableLiveData that a setter writes and a getter exposes as read-only
 * LiveData for observers. checkAppointmentStamp builds a request with the account id and booking
 * details. Its listener passes the finished task to deliverCheckResult, which turns success or
 * failure into one (canHold, message) callback.
 */
package cn.obvalia.junior.appointment.selectteacher.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.obvalia.junior.appointment.selectteacher.model.TeacherFilterData
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class SelectTeacherViewModel : RendaVelViewModel() {

    /**
     * Starts at 0, so observers get index 0 before setSelectedIndex is ever called.
     */
    private val selectedIndex = MutableLiveData<Int>(0)

    val selectedIndexLiveData: LiveData<Int>
        get() = selectedIndex

    fun setSelectedIndex(index: Int) {
        // Assigning value calls setValue, which must run on the main thread, and observers are
        // notified at once.
        selectedIndex.value = index
    }

    //是否可用，true可用，false不可用

    val holdEnabled = MutableLiveData(false)

    val holdEnabledLiveData: LiveData<Boolean>
        get() = holdEnabled

    fun setHoldEnabled(enabled: Boolean) {
        holdEnabled.value = enabled
    }

    /**
     * Has no initial value, so observers receive nothing until setFilter is first called.
     */
    val filter = MutableLiveData<TeacherFilterData>()

    val filterLiveData: LiveData<TeacherFilterData>
        get() = filter

    fun setFilter(data: TeacherFilterData) {
        filter.value = data
    }


    val selectedMember = MutableLiveData<MemberInfo>()

    val selectedMemberLiveData: LiveData<MemberInfo>
        get() = selectedMember

    fun setSelectedMember(memberInfo: MemberInfo) {
        selectedMember.value = memberInfo
    }


    /**
     * (fixed index, start time in seconds, filter), as the filter header posts it.
     */
    val selectedTriple =
        MutableLiveData<Triple<Int, Long, TeacherFilterData?>>()
    val selectedTripleLiveData: LiveData<Triple<Int, Long, TeacherFilterData?>>
        get() = selectedTriple

    fun setSelectedTriple(triple: Triple<Int, Long, TeacherFilterData?>) {
        selectedTriple.value = triple
    }


    /**
     * 检查预约是否可用
     */
    fun checkAppointmentStamp(
        kid: Long,
        k12grade: Int,
        teaId: Long, stamp: Long, selfHold: Boolean,
        callBack: (canHold: Boolean, message: String) -> Unit
    ) {
        // appoint_type is "SelfHold" when selfHold is true and "AutoAppoint" otherwise; the
        // student id comes from the current account, not from a parameter.
        HttpTaskBuilder("/kidapi/appointment/stu/stamp/check")
            .setLifecycleOwner(lifeCycleOwner)
            .putParam("stuid", AccountImpl.getImpl().accountIdNumber)
            .putParam("kid", kid)
            .putParam("teaid", teaId)
            .putParam("stamp", stamp)
            .putParam("k12grade", k12grade)
            .putParam("appoint_type", if (selfHold) "SelfHold" else "AutoAppoint")
            .setListener {
                deliverCheckResult(callBack, it)
            }
            .build()
    }


    private fun deliverCheckResult(callBack: (canHold: Boolean, message: String) -> Unit, task: HttpTask) {
        // A failed request always yields false, whatever the response data holds.
        val canHold = if (task.result.success) {
            task.result.data.optBoolean("canhold")
        } else {
            false
        }

        // On success the message comes from the response data, otherwise from the task's
        // errorMessage, so the callback always gets both values at once.
        val message = if (task.result.success) {
            task.result.data.optString("message")
        } else {
            task.result.errorMessage
        }
        callBack.invoke(canHold, message)

    }
}
