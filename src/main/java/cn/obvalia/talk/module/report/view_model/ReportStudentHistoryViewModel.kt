/*
 * Keeps one StudentHistory object for the signed-in account and switches which student it refers
 * to. loadHistory remembers the student, resetHistory points the history at student 0 without
 * forgetting it, and refreshHistory switches back to the remembered student. Each switch changes
 * the existing history in place rather than emitting a new one, and posts the id to studentIdData,
 * so observers learn of the change through the id.
 */
package cn.obvalia.talk.module.report.view_model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.report.model.StudentHistory
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

class ReportStudentHistoryViewModel : RendaVelViewModel() {
    private var currentStudentId: Long = 0L

    private val historyData = MutableLiveData<StudentHistory>()
    private val studentIdData = MutableLiveData<Long>()

    fun loadHistory(studentId: Long) {
        currentStudentId = studentId
        updateHistory(studentId)
    }

    private fun updateHistory(studentId: Long) {
        // Created once on first use with the account's user id; later calls reuse the same object.
        if (null == historyData.value) {
            currentStudentId = studentId
            historyData.value = StudentHistory(AppInstances.getAccount().userId, studentId)
        }
        historyData.value?.studentId = studentId
        studentIdData.value = studentId
    }

    fun resetHistory() {
        // currentStudentId is not changed here, so refreshHistory later restores the student from
        // the last load.
        updateHistory(0L)
    }

    fun refreshHistory() {
        updateHistory(currentStudentId)
    }

    fun observeHistory(owner: LifecycleOwner, observer: android.arch.lifecycle.Observer<StudentHistory>) {
        historyData.observe(owner, observer)
    }

    fun observeStudentId(owner: LifecycleOwner, observer: android.arch.lifecycle.Observer<Long>) {
        studentIdData.observe(owner, observer)

    }
}
