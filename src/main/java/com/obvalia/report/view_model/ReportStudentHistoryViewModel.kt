package com.obvalia.report.view_model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obvalia.account.AccountImpl
import com.obvalia.report.model.ReportDetailList
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class ReportStudentHistoryViewModel : RendaVelViewModel() {

    private var studentId: Long = 0

    private var detailListLiveData = MutableLiveData<ReportDetailList>()
    private var studentIdLiveData = MutableLiveData<Long>()

    fun observeDetailList(owner: LifecycleOwner, observer: Observer<ReportDetailList>) {
        detailListLiveData.observe(owner, observer)
    }

    fun observeStudentId(owner: LifecycleOwner, observer: Observer<Long>) {
        studentIdLiveData.observe(owner, observer)
    }

    fun selectStudent(studentId: Long) {
        this.studentId = studentId
        setStudent(studentId)
    }

    /**
     * Id 0 is passed on as-is to the list and to observers.
     */
    fun resetStudent() {
        setStudent(0)
    }

    fun refresh() {
        setStudent(studentId)
    }


    /**
     * The first call creates the list for the current user; later calls only retarget it and
     * publish the id. selectStudent also keeps the id, so refresh reuses the latest one selected.
     */
    private fun setStudent(studentId: Long) {
        // The stored id and the list are only initialised on the first call
        if (detailListLiveData.value == null) {
            this.studentId = studentId
            detailListLiveData.value = ReportDetailList(AccountImpl.getImpl().getUserId().toLongOrNull() ?: 0L, studentId)
        }

        detailListLiveData.value?.studentId = studentId
        studentIdLiveData.value = studentId

    }
}
